/*
 * Draws a share card image: a white 500 by 400 bitmap with the item's file-type icon, rendered at
 * 200 by 200, centred on it.
 */
package com.cybezo.base.baseutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.model.item.BaseItem;

/**
 * 微信小程序分享卡片图片
 */
public class WxAppletUtils {
    // 小程序分享图片宽高比 5:4
    private static final int SHARE_IMAGE_WIDTH = 500;
    private static final int SHARE_IMAGE_HEIGHT = 400;
    private static final int ICON_SIZE = 200;

    /**
     * 白底居中文件类型图标
     */
    public static Bitmap createShareImage(Context context, BaseItem item) {
        Bitmap image = Bitmap.createBitmap(SHARE_IMAGE_WIDTH, SHARE_IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        Bitmap icon = ImageLoaderHelper.getFileTypeIcon(context, FileIconUtils.getSimpleItemFileType(item), ICON_SIZE, ICON_SIZE);
        if (icon != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Centring a 200 by 200 icon puts its top-left corner at (150, 100).
            canvas.drawBitmap(icon, (SHARE_IMAGE_WIDTH - icon.getWidth()) / 2f, (SHARE_IMAGE_HEIGHT - icon.getHeight()) / 2f, paint);
            // The icon is only used for this drawing, so it is recycled; the returned card belongs
            // to the caller.
            icon.recycle();
        }
        return image;
    }
}
