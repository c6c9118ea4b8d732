/*
 * Event that carries a single immutable Type, whose only constant is add.
 */
package com.cybezo.msg.manager;

public class MessageEvent {

    public enum Type {
        add,
    }

    private final Type type;

    public MessageEvent(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
