/*
 * Plain entity that pairs a file version key with a cached preview category; the no-argument
 * constructor leaves both fields null.
 */
package com.cybezo.model.item;

import com.zenverel.annotation.Entity;

/**
 * 已缓存的预览文件的种类，按文件版本记录
 */
@Entity
public class RepresentationInfo {
    public String fileVersionKey;
    public String category;

    public RepresentationInfo() {
    }

    public RepresentationInfo(String fileVersionKey, String category) {
        this.fileVersionKey = fileVersionKey;
        this.category = category;
    }
}
