package com.cybezo.model.enumstate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OnlineEditType {

    public static final int NONE = 10;
    public static final int WPS = NONE + 1;
    public static final int YQX = WPS + 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface type {

    }

}
