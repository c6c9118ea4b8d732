package com.cybezo.msg.view;

import com.cybezo.model.message.IMessageBean;

public interface IMessageView {
    void addMessage(IMessageBean message);
    void updateMessage(IMessageBean message);
}
