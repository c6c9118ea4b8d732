/*
 * Queries the external media store for images and videos whose size is above zero, returning each
 * item's ID, file path and modification time, newest first, through a support-library cursor
 * loader. Callers pick a LoadType, and its SQL selection is joined with the size filter in the
 * constructor.
 */
package com.cybezo.base.imagechoose.imageloader;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
import static android.provider.MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;

public class MediaLoader extends CursorLoader {

    public enum LoadType {
        /**
         * The parentheses keep the OR grouped once the constructor appends " AND size>0"; without
         * them the size filter would apply only to videos.
         */
        ImageAndVideo("(" + MEDIA_TYPE + "=" + MEDIA_TYPE_IMAGE + " OR " + MEDIA_TYPE + "=" + MEDIA_TYPE_VIDEO + ")");

        final String selection;

        LoadType(String selection) {
            this.selection = selection;
        }
    }

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_MODIFIED};

    private MediaLoader(Context context, LoadType type) {
        // No selection arguments are passed, so the whole filter is built as literal SQL text.
        super(context, MediaStore.Files.getContentUri("external"), PROJECTION,
                type.selection + " AND " + MediaStore.MediaColumns.SIZE + ">0", null,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
    }

    public static MediaLoader newInstance(Context context, LoadType type) {
        return new MediaLoader(context, type);
    }
}
