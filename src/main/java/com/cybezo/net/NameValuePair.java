package com.cybezo.net;

public class NameValuePair implements Cloneable{
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
