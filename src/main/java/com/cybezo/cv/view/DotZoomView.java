/*
 * Shows a circular magnifier in the top-left corner, centred on the corner being dragged. It draws
 * the image at twice its fit-to-view scale with the current outline on top. Points arrive in
 * preview-size coordinates and are scaled to bitmap pixels at draw time, and rotation follows the
 * ScanInfo angle. All state is set and read under the instance lock, so onDraw sees each update as
 * a whole.
 */
package com.cybezo.cv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.ScanInfo;

import org.opencv.core.Size;

import java.util.ArrayList;
import java.util.List;

public class DotZoomView extends View {
    /**
     * Magnification relative to the scale at which the whole bitmap would fit the view.
     */
    private static final float ZOOM = 2f;

    private ScanInfo scanInfo;
    private Bitmap bitmap;
    private PointD dot;
    private List<PointD> points = new ArrayList<>();

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float margin;
    private final float density;

    public DotZoomView(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        radius = 56 * density;
        margin = 12 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.rgb(0x2F, 0x8C, 0xFF));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public synchronized void setScanImage(ScanInfo scanInfo, Bitmap bitmap) {
        this.scanInfo = scanInfo;
        this.bitmap = bitmap;
        postInvalidate();
    }

    /**
     * A null dot hides the magnifier; a null list is stored as empty, so onDraw skips the outline.
     */
    public synchronized void updateDot(PointD dot, List<PointD> points) {
        this.dot = dot;
        this.points = points == null ? new ArrayList<PointD>() : points;
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dot == null || bitmap == null || bitmap.isRecycled() || scanInfo == null) {
            return;
        }
        Size size = scanInfo.getPreviewSize();
        if (size.width <= 0 || size.height <= 0) {
            return;
        }
        // Dots are in preview-size units, while the bitmap may be decoded at another resolution;
        // e.g. a 1920-wide preview with a 960-wide bitmap gives 0.5.
        double toBitmapX = bitmap.getWidth() / size.width;
        double toBitmapY = bitmap.getHeight() / size.height;
        int angle = scanInfo.getAngle().getValue();
        // Quarter turns swap which bitmap side spans the view's width.
        boolean swap = angle == 90 || angle == 270;
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // E.g. a 1000x600 view at 90 degrees with a 2000x1500 bitmap: min(1000/1500, 600/2000) =
        // 0.3, so the drawing scale is 0.6.
        float fitScale = Math.min(availableWidth / (swap ? bitmap.getHeight() : bitmap.getWidth()),
                availableHeight / (swap ? bitmap.getWidth() : bitmap.getHeight()));
        float scale = fitScale * ZOOM;

        float centerX = getPaddingLeft() + margin + radius;
        float centerY = getPaddingTop() + margin + radius;
        Path clip = new Path();
        clip.addCircle(centerX, centerY, radius, Path.Direction.CW);

        canvas.save();
        canvas.clipPath(clip);
        canvas.drawColor(Color.BLACK);
        // Canvas transforms apply to the drawing in reverse order: the dot is moved to the origin,
        // scaled, rotated, then placed at the lens centre, so it sits exactly under the crosshair.
        canvas.translate(centerX, centerY);
        canvas.rotate(angle);
        canvas.scale(scale, scale);
        canvas.translate((float) (-dot.x * toBitmapX), (float) (-dot.y * toBitmapY));
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        if (points.size() == 4) {
            // The stroke is divided by the canvas scale so the outline stays about 2dp thick on
            // screen.
            linePaint.setStrokeWidth(2 * density / scale);
            Path quad = new Path();
            for (int i = 0; i < 4; i++) {
                float x = (float) (points.get(i).x * toBitmapX);
                float y = (float) (points.get(i).y * toBitmapY);
                if (i == 0) {
                    quad.moveTo(x, y);
                } else {
                    quad.lineTo(x, y);
                }
            }
            quad.close();
            canvas.drawPath(quad, linePaint);
        }
        canvas.restore();

        // Ring and crosshair are drawn after restore, so they are unclipped and at screen scale.
        canvas.drawCircle(centerX, centerY, radius, borderPaint);
        float cross = 6 * density;
        canvas.drawLine(centerX - cross, centerY, centerX + cross, centerY, borderPaint);
        canvas.drawLine(centerX, centerY - cross, centerX, centerY + cross, borderPaint);
    }
}
