/*
 * Displays one bitmap fitted to the padded content area at a given orientation, and owns that
 * bitmap: replacing or clearing the image recycles the old one. The setters call invalidate
 * directly, unlike PreviewImageView, so they belong on the UI thread.
 */
package com.cybezo.cv.view.imgdecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cybezo.cv.tools.ImageUtils;

public class SubsamplingScaleImageView extends View {
    private Bitmap bitmap;
    private int orientation = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public SubsamplingScaleImageView(Context context) {
        super(context);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(ImageSource imageSource) {
        Bitmap old = bitmap;
        bitmap = imageSource == null ? null : imageSource.getBitmap();
        // Recycles the old bitmap only when it differs from the new one, so setting the same
        // source again does not destroy the image on screen.
        if (old != null && old != bitmap && !old.isRecycled()) {
            old.recycle();
        }
        invalidate();
    }

    public void setOrientation(int orientation) {
        // Normalises any int into 0..359, negatives included: -90 becomes 270 and 450 becomes 90.
        this.orientation = ((orientation % 360) + 360) % 360;
        invalidate();
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean hasImage() {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Afterwards hasImage is false, and onDraw draws nothing until a new image is set.
     */
    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        RectF content = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        Matrix matrix = ImageUtils.getFitMatrix(bitmap.getWidth(), bitmap.getHeight(), orientation, content);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
