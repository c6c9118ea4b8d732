package com.cybezo.file.space.delegate;

import java.io.Serializable;
import java.util.List;

public class PathElement<T> implements Serializable {

    final List<T> path;
    boolean dividerVisible;

    public PathElement(List<T> path, boolean dividerVisible) {
        this.path = path;
        this.dividerVisible = dividerVisible;
    }

    public List<T> getPath() {
        return path;
    }

    public boolean isDividerVisible() {
        return dividerVisible;
    }
}
