package com.cybezo.model.collabrole;

public enum CollaberRole {
    owner(0), coowner(1), editor(2), viewer(3), previewer(4), uploader(5), previewer_uploader(6), viewer_uploader(7), unknow(-1);
    private int value;

    CollaberRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CollaberRole create(String value) {
        for (CollaberRole item : values()) {
            if (item.name().equals(value))
                return item;
        }
        return unknow;
    }

    public static CollaberRole valueOf(int value) {
        for (CollaberRole item : values()) {
            if (item.getValue() == value)
                return item;
        }
        return unknow;
    }

    public static String value(CollaberRole item) {
        return item.name();
    }
}
