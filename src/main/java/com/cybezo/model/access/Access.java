package com.cybezo.model.access;

public enum Access {
    unknow("unknow"
    ),//自己未知的文件夹
    open("public"
    ), //开放访问
    company("company"
    ), //对公司可见
    collaborators("collaborators"
    );

    private String value;

    private Access(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static Access getValueOf(String key) {
        if (key.equalsIgnoreCase("public")) {
            return open;
        }
        if (key.equalsIgnoreCase("company")) {
            return company;
        }
        if (key.equalsIgnoreCase("collaborators")) {
            return collaborators;
        }
        return unknow;
    }

}
