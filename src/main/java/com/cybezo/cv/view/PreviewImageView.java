/*
 * Draws one bitmap fitted into the padded content area at a chosen rotation, placed by the matrix
 * from ImageUtils.getFitMatrix. Bitmap and angle are volatile and their setters use
 * postInvalidate, so both can be set from a worker thread. The view never recycles the bitmap it
 * is given, so ownership stays with the caller.
 */
package com.cybezo.cv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cybezo.cv.tools.ImageUtils;

public class PreviewImageView extends View {
    private volatile Bitmap bitmap;
    private volatile int rotateAngle = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public PreviewImageView(Context context) {
        super(context);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        postInvalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setRotateAngle(int angle) {
        this.rotateAngle = angle;
        postInvalidate();
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reads the field once, so a concurrent setBitmap cannot swap it between the check and the
        // draw; a recycled bitmap is skipped because drawing it would throw.
        Bitmap current = bitmap;
        if (current == null || current.isRecycled()) {
            return;
        }
        RectF content = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Built per draw, so size, padding and angle changes need no cached state.
        Matrix matrix = ImageUtils.getFitMatrix(current.getWidth(), current.getHeight(), rotateAngle, content);
        canvas.drawBitmap(current, matrix, paint);
    }
}
