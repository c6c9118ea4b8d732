/*
 * Common view of a message: its id, type and adjustable unread count.
 */
package com.cybezo.model.message;

public interface IMessageBean {

    long getMessageId();

    int getUnReadCount();

    void setUnReadCount(int count);

    MessageType getMessageType();
}
