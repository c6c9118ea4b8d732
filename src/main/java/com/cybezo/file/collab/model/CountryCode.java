package com.cybezo.file.collab.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

public class CountryCode implements Serializable {
    public static final CountryCode CHINA = new CountryCode("86", "中国大陆", "China");

    private final String code;
    private String cnName;
    private String twName;
    private String enName;

    public CountryCode(String code) {
        this.code = code;
    }

    public CountryCode(String code, String cnName, String enName) {
        this.code = code;
        this.cnName = cnName;
        this.enName = enName;
    }

    public String getFirstLetter() {
        if (TextUtils.isEmpty(enName)) {
            return "#";
        }
        return enName.substring(0, 1).toUpperCase(Locale.ENGLISH);
    }

    public String getName(String language) {
        if ("en".equals(language) && !TextUtils.isEmpty(enName)) {
            return enName;
        } else if ("zh-TW".equals(language) && !TextUtils.isEmpty(twName)) {
            return twName;
        } else {
            return cnName;
        }
    }

    public String getCode() {
        return code;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setTwName(String twName) {
        this.twName = twName;
    }
}
