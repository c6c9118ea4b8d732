/*
 * Immutable record of one image's file path and modification time read from a MediaStore cursor
 * row.
 */
package com.cybezo.base.imagechoose.bean;

import android.database.Cursor;
import android.provider.MediaStore;

public class Item {
    private final String path;
    private final long dateModified;

    private Item(String path, long dateModified) {
        this.path = path;
        this.dateModified = dateModified;
    }

    public static Item fromCursor(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor's projection lacks
        // either column, so the query must select both.
        return new Item(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)),
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED)));
    }

    public String getPath() {
        return path;
    }

    public long getDateModified() {
        return dateModified;
    }
}
