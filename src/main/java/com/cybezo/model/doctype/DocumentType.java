package com.cybezo.model.doctype;

public enum DocumentType {
    unknow(-1),
    cad(0),
    text(1),
    document(2),
    markdown(3),
    image(4),
    other(5),
    ;
    private int value = 0;

    DocumentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DocumentType create(String type) {
        for (DocumentType temp : values()) {
            if (temp.name().equals(type)) {
                return temp;
            }
        }
        return unknow;
    }

    public static DocumentType valueOf(int value) {
        for (DocumentType temp : values()) {
            if (temp.getValue() == value) {
                return temp;
            }
        }
        return unknow;
    }

    public static String value(DocumentType type) {
        return type.name();
    }


}
