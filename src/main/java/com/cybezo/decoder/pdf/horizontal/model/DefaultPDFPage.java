/*
 * Holds one page's index and bitmap, which are fixed at construction, plus a cache order number
 * that can be changed afterwards through its setter.
 */
package com.cybezo.decoder.pdf.horizontal.model;

import android.graphics.Bitmap;

public class DefaultPDFPage {

    private final int page;
    private final Bitmap bitmap;
    private int cacheOrder;

    public DefaultPDFPage(int page, Bitmap bitmap, int cacheOrder) {
        this.page = page;
        this.bitmap = bitmap;
        this.cacheOrder = cacheOrder;
    }

    public int getPage() {
        return page;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getCacheOrder() {
        return cacheOrder;
    }

    public void setCacheOrder(int cacheOrder) {
        this.cacheOrder = cacheOrder;
    }
}
