package com.cybezo.net;

import android.text.TextUtils;

import java.util.ArrayList;

public class DynamicHeaders {
    public ArrayList<String> excludedPaths = new ArrayList<>();
    public ArrayList<Header> headers = new ArrayList<>();

    public void addExcludedPath(String path) {
        if (!TextUtils.isEmpty(path) && !excludedPaths.contains(path)) {
            excludedPaths.add(path);
        }
    }

    public void clearExcludedPaths() {
        excludedPaths.clear();
    }

    public void addHeader(String name, String value) {
        Header header = new Header(name, value);
        if (!headers.contains(header)) {
            headers.add(header);
        }
    }

    public void removeHeader(String name) {
        if (TextUtils.isEmpty(name)) return;
        for (int i = 0; headers.size() > 0 && i < headers.size(); ) {
            Header header = headers.get(i);
            if (name.equalsIgnoreCase(header.getName())) {
                headers.remove(header);
            } else {
                i++;
            }
        }
    }

    public boolean hasHeader(String name) {
        if (TextUtils.isEmpty(name)) return false;
        for (Header header : headers) {
            if (name.equals(header.getName())) {
                return true;
            }
        }
        return false;
    }

}
