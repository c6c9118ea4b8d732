/*
 * Process-wide holder of the unread message total. Its synchronized accessors let background tasks
 * and the UI share the value, and a negative count is stored as 0.
 */
package com.cybezo.msg.manager;

/**
 * 未读消息总数，随登录、刷新列表、标记已读和删除更新
 */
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
