/*
 * Pairs a bitmap with the rectangle it covers, given as page-relative bounds; both are fixed at
 * construction and the getters return the stored references.
 */
package com.cybezo.decoder.pdf.horizontal.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

public class PartialPDFPage {

    private final Bitmap bitmap;
    private final RectF pageRelativeBounds;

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
