package com.cybezo.model.sort;

import java.io.File;

public class FileSort extends Sort<File> {
    public FileSort(Type type, Order order) {
        super(type, order);
    }

    @Override
    protected String getName(File obj) {
        return obj == null ? null : obj.getName();
    }

    @Override
    protected long getTime(File obj) {
        return obj == null ? 0 : obj.lastModified();
    }

    @Override
    protected long getSize(File obj) {
        return obj == null ? 0 : obj.length();
    }
}
