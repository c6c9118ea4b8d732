/*
 * Stored entity that pairs a file version key with a password. decryptPassword returns the stored
 * field as it is, with no transformation.
 */
package com.cybezo.model.item;

import com.zenverel.annotation.Entity;

@Entity
public class EncryptRepretation {
    String fileVersionKey;
    String password;

    public EncryptRepretation() {
    }

    public EncryptRepretation(String fileVersionKey, String password) {
        this.fileVersionKey = fileVersionKey;
        this.password = password;
    }

    public String decryptPassword() {
        return password;
    }
}
