package com.cybezo.msg.manager;

public class MessageUnReadManager {
    private static final MessageUnReadManager instance = new MessageUnReadManager();

    private int unreadCount;

    private MessageUnReadManager() {
    }

    public static MessageUnReadManager getInstance() {
        return instance;
    }

    public synchronized int getUnreadCount() {
        return unreadCount;
    }

    public synchronized void setUnreadCount(int count) {
        unreadCount = Math.max(0, count);
    }
}
