package com.cybezo.msg.view;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;

import java.util.List;

public interface IMessageListView extends IMessageView {
    public void showMessages(MessageType messageType, boolean clearPreview, List<Message> message);
    public void showEmpty();
}
