/*
 * EventBus payload that carries a single type; posters use add to tell message lists to reload.
 */
package com.cybezo.msg.manager;

/**
 * 消息变化的通知（EventBus）
 */
public class MessageEvent {

    public enum Type {
        add,//有新消息
    }

    private final Type type;

    public MessageEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
