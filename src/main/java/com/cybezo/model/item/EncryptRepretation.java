/*
 * Entity pairing a file-version key with the password of that version's encrypted preview. The
 * no-argument constructor and the package-private fields let the DAO fill it from a cursor.
 * decryptPassword returns the stored password as it is.
 */
package com.cybezo.model.item;

import com.zenverel.annotation.Entity;

/**
 * 加密预览文件（pdf_enc）的密码，按文件版本记录
 */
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

    /**
     * 打开预览文件的密码
     */
    public String decryptPassword() {
        return password;
    }
}
