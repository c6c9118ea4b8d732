// Stand-in for the HP Mobile Print SDK (com.hp.mss.hpprint), which no registry serves and which
// drives a printer, a device: the members the app calls. A bitmap and its printed size.
package com.hp.mss.hpprint.model.asset;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageAsset {

    public enum MeasurementUnits {
        INCHES, PIXELS
    }

    private final int bitmapWidth;
    private final int bitmapHeight;
    private final MeasurementUnits units;
    private final float width;
    private final float height;

    public ImageAsset(Context context, Bitmap bitmap, MeasurementUnits units, float width, float height) {
        // the bitmap may be recycled right after: keep its size only
        this.bitmapWidth = bitmap.getWidth();
        this.bitmapHeight = bitmap.getHeight();
        this.units = units;
        this.width = width;
        this.height = height;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public MeasurementUnits getMeasurementUnits() {
        return units;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
