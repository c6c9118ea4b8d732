/*
 * Holds the path and modification time of one media row. The constructor is private, so instances
 * come only from fromCursor.
 */
package com.cybezo.base.imagechoose.bean;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * 媒体库中的一张图片或一段视频
 */
public class Item {
    private final String path;
    private final long dateModified;

    private Item(String path, long dateModified) {
        this.path = path;
        this.dateModified = dateModified;
    }

    /**
     * 从MediaLoader查得的一行生成
     */
    public static Item fromCursor(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when DATA or DATE_MODIFIED is
        // missing, so the query projection must include both.
        return new Item(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)));
    }

    public String getPath() {
        return path;
    }

    /**
     * 修改时间，单位秒
     */
    public long getDateModified() {
        return dateModified;
    }
}
