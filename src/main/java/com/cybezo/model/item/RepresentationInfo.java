/*
 * Stored entity that pairs a file version key with a category string. It has public fields and no
 * behavior.
 */
package com.cybezo.model.item;

import com.zenverel.annotation.Entity;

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
