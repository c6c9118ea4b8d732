/*
 * Draws a 500x400 white bitmap with the item's file-type icon centred at 200x200, for use as a
 * share image; the caller owns the returned bitmap. The icon bitmap is recycled right after
 * drawing, since its pixels are already copied onto the canvas.
 */
package com.cybezo.base.baseutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.model.item.BaseItem;

public class WxAppletUtils {
    private static final int SHARE_IMAGE_WIDTH = 500;
    private static final int SHARE_IMAGE_HEIGHT = 400;
    private static final int ICON_SIZE = 200;

    public static Bitmap createShareImage(Context context, BaseItem item) {
        Bitmap image = Bitmap.createBitmap(SHARE_IMAGE_WIDTH, SHARE_IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        Bitmap icon = ImageLoaderHelper.getFileTypeIcon(context, FileIconUtils.getSimpleItemFileType(item), ICON_SIZE, ICON_SIZE);
        if (icon != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Centring offsets for a 200x200 icon are (500-200)/2 = 150 and (400-200)/2 = 100.
            canvas.drawBitmap(icon, (SHARE_IMAGE_WIDTH - icon.getWidth()) / 2f, (SHARE_IMAGE_HEIGHT - icon.getHeight()) / 2f, paint);
            icon.recycle();
        }
        return image;
    }
}
