/*
 * Entity recording, for one file-version key, the id of an image file that supports HD preview.
 * The fields are package-private so the DAO can fill them.
 */
package com.cybezo.model.item;

import com.zenverel.annotation.Entity;

/**
 * 支持高清预览的图片，按文件版本记录
 */
@Entity
public class HDSupport {
    String fileVersionKey;
    long fileId;

    public HDSupport() {
    }

    public HDSupport(String fileVersionKey, long fileId) {
        this.fileVersionKey = fileVersionKey;
        this.fileId = fileId;
    }
}
