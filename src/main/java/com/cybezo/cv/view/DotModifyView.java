/*
 * Draws an editable four-corner outline over a preview image and lets the user drag its corners.
 * Corners are stored in preview-image coordinates. Every draw and every touch builds a fit matrix
 * from the ScanInfo preview size and angle to map them into view pixels, and its inverse maps
 * touches back. The outline is blue when the points form a convex quad and red otherwise. The
 * listener hears each move with the dragged point and a copy of all corners, and once more with a
 * null point when the drag ends.
 */
package com.cybezo.cv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cybezo.cv.model.PointD;
import com.cybezo.cv.model.ScanInfo;
import com.cybezo.cv.tools.ImageUtils;
import com.cybezo.opencv.OpenCvUtils;

import org.opencv.core.Size;

import java.util.ArrayList;
import java.util.List;

public class DotModifyView extends View {

    public interface OnDotChangeListener {
        void onDotChange(PointD pointD, List<PointD> points);
    }

    /**
     * Volatile, with the point list guarded by its own lock, because setScanInfo posts its redraw
     * and may be called off the UI thread; while null, drawing and touch handling are off.
     */
    private volatile ScanInfo scanInfo;
    /**
     * Corner points in preview-image pixels, in outline order; every access synchronizes on the
     * list itself.
     */
    private final List<PointD> points = new ArrayList<>();
    private OnDotChangeListener onDotChangeListener;
    /**
     * Index of the corner being dragged, or -1 when no drag is active.
     */
    private int draggingIndex = -1;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    /**
     * Largest view distance from a corner at which a touch-down grabs it, 4.5 times the drawn dot
     * radius.
     */
    private final float touchRadius;

    public DotModifyView(Context context) {
        this(context, null);
    }

    public DotModifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotModifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 8 * density;
        touchRadius = 36 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);
        dotStrokePaint.setStyle(Paint.Style.STROKE);
        dotStrokePaint.setStrokeWidth(2 * density);
    }

    public void setOnDotChangeListener(OnDotChangeListener listener) {
        this.onDotChangeListener = listener;
    }

    /**
     * Copies the four given corners so dragging never changes the ScanInfo's own list. Without
     * exactly four points it falls back to the full preview rectangle; e.g. a 1280x720 preview
     * gives (0,0),(1280,0),(1280,720),(0,720). The points are filled before scanInfo is published.
     */
    public void setScanInfo(ScanInfo scanInfo) {
        synchronized (points) {
            points.clear();
            Size size = scanInfo.getPreviewSize();
            if (scanInfo.getPointInfo() != null && scanInfo.getPointInfo().getPoints().size() == 4) {
                for (PointD point : scanInfo.getPointInfo().getPoints()) {
                    points.add(new PointD(point.x, point.y));
                }
            } else {
                points.add(new PointD(0, 0));
                points.add(new PointD(size.width, 0));
                points.add(new PointD(size.width, size.height));
                points.add(new PointD(0, size.height));
            }
        }
        this.scanInfo = scanInfo;
        postInvalidate();
    }

    /**
     * Returns deep copies, so callers cannot move corners outside the lock.
     */
    public List<PointD> getModifiedPoints() {
        List<PointD> result = new ArrayList<>();
        synchronized (points) {
            for (PointD point : points) {
                result.add(new PointD(point.x, point.y));
            }
        }
        return result;
    }

    /**
     * Built fresh on each call from the padded content box, so size and angle changes take effect
     * at once; null until scanInfo is set.
     */
    private Matrix getImageMatrix() {
        ScanInfo info = scanInfo;
        if (info == null) {
            return null;
        }
        Size size = info.getPreviewSize();
        RectF content = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        return ImageUtils.getFitMatrix(size.width, size.height, info.getAngle().getValue(), content);
    }

    /**
     * Flattens the points into x,y pairs for Matrix.mapPoints; the lock is released before mapping
     * because only the copied array is touched.
     */
    private float[] toViewPoints(Matrix matrix) {
        float[] coords;
        synchronized (points) {
            coords = new float[points.size() * 2];
            for (int i = 0; i < points.size(); i++) {
                coords[i * 2] = (float) points.get(i).x;
                coords[i * 2 + 1] = (float) points.get(i).y;
            }
        }
        matrix.mapPoints(coords);
        return coords;
    }

    /**
     * Convexity is judged by OpenCvUtils on the preview-space points; any count other than four is
     * invalid.
     */
    private boolean isValidQuad() {
        synchronized (points) {
            return points.size() == 4 && OpenCvUtils.isConvex(points.toArray(new PointD[0]));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix matrix = getImageMatrix();
        if (matrix == null) {
            return;
        }
        float[] coords = toViewPoints(matrix);
        // Fewer than four pairs cannot form the outline, so nothing is drawn.
        if (coords.length < 8) {
            return;
        }
        int color = isValidQuad() ? Color.rgb(0x2F, 0x8C, 0xFF) : Color.rgb(0xF5, 0x4A, 0x45);
        linePaint.setColor(color);
        dotStrokePaint.setColor(color);
        Path path = new Path();
        path.moveTo(coords[0], coords[1]);
        for (int i = 1; i < 4; i++) {
            path.lineTo(coords[i * 2], coords[i * 2 + 1]);
        }
        path.close();
        canvas.drawPath(path, linePaint);
        // Fill then stroke gives white dots ringed in the outline colour.
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(coords[i * 2], coords[i * 2 + 1], dotRadius, dotPaint);
            canvas.drawCircle(coords[i * 2], coords[i * 2 + 1], dotRadius, dotStrokePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix matrix = getImageMatrix();
        if (matrix == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] coords = toViewPoints(matrix);
                draggingIndex = -1;
                // Starts at touchRadius so only corners within it qualify; the closest one wins,
                // and on a tie the later index wins because of the <= test.
                float nearest = touchRadius;
                for (int i = 0; i < coords.length / 2; i++) {
                    float distance = (float) Math.hypot(event.getX() - coords[i * 2], event.getY() - coords[i * 2 + 1]);
                    if (distance <= nearest) {
                        nearest = distance;
                        draggingIndex = i;
                    }
                }
                if (draggingIndex < 0) {
                    // Returning false on a miss leaves the down event to other views, and this
                    // view then receives no more events for that gesture.
                    return false;
                }
                // Stops a scrolling parent from taking the drag over.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The grabbed corner jumps to the finger at once, so the first notification
                // already fires on touch-down.
                moveDot(matrix, event.getX(), event.getY());
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (draggingIndex >= 0) {
                    moveDot(matrix, event.getX(), event.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingIndex >= 0) {
                    draggingIndex = -1;
                    if (onDotChangeListener != null) {
                        // A null point marks the end of the drag and carries the final corner set.
                        onDotChangeListener.onDotChange(null, getModifiedPoints());
                    }
                    invalidate();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void moveDot(Matrix matrix, float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, e.g. for a zero-size content area, leaves the corner
        // where it is.
        if (!matrix.invert(inverse)) {
            return;
        }
        float[] coords = new float[]{x, y};
        inverse.mapPoints(coords);
        Size size = scanInfo.getPreviewSize();
        PointD moved;
        synchronized (points) {
            moved = points.get(draggingIndex);
            // Clamped into the preview bounds: on a 1280x720 preview, a touch that maps to (-15,
            // 800) becomes (0, 720).
            moved.x = Math.max(0, Math.min(size.width, coords[0]));
            moved.y = Math.max(0, Math.min(size.height, coords[1]));
        }
        if (onDotChangeListener != null) {
            // A copy of the moved point is passed, so the listener cannot change the stored
            // corner.
            onDotChangeListener.onDotChange(new PointD(moved.x, moved.y), getModifiedPoints());
        }
        invalidate();
    }
}
