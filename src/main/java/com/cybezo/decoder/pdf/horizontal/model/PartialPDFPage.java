package com.cybezo.decoder.pdf.horizontal.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

/** The part of a zoomed page that is in sight, rendered sharp at that zoom. */
public class PartialPDFPage {

    private final Bitmap bitmap;
    private final RectF pageRelativeBounds;

    /**
     * @param pageRelativeBounds the part of the page the bitmap shows, as fractions (0..1) of
     *                           the page's width and height
     */
    public PartialPDFPage(Bitmap bitmap, RectF pageRelativeBounds) {
        this.bitmap = bitmap;
        this.pageRelativeBounds = pageRelativeBounds;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public RectF getPageRelativeBounds() {
        return pageRelativeBounds;
    }
}
