package com.cybezo.net;

import android.text.TextUtils;

public class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(name) && value != null;
    }

    public boolean isAlwaysApplied() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Header)) return false;
        Header other = (Header) o;
        return TextUtils.equals(name, other.name) && TextUtils.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + (value == null ? 0 : value.hashCode());
    }
}
