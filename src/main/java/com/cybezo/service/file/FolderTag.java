package com.cybezo.service.file;

public enum FolderTag {
    file, feed, collab;

    public String getTag() {
        return "tag_" + name();
    }
}
