package com.cybezo.msg.view;

public interface IChildMessageListView {
    public void markAsRead(long... ids);
    public void deleteMessages(long... ids);
    public void refresh();
}
