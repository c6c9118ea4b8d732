/*
 * Stored entity that links a file version key to a file id. It has only constructors and
 * package-visible fields.
 */
package com.cybezo.model.item;

import com.zenverel.annotation.Entity;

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
