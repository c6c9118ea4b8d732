package com.cybezo.service.security.lock.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.Timer;
import java.util.TimerTask;

public abstract class Pattern {

    PatternInterface listener;
    int animationStep = 0;
    int animationSteps = 0;
    private int column;
    private int row;
    private float centerX;
    private float centerY;
    private int buttonSize;
    private Timer animationTimer;
    private Context context;

    public void onCreate(Context context, int column, int row, PatternInterface listener, int buttonSize) {
        this.column = column;
        this.row = row;
        this.listener = listener;
        this.context = context;
        animationSteps = getSize() / 16;
        this.buttonSize = buttonSize;
    }

    final boolean hitTest(float x, float y) {
        return Math.sqrt(Math.pow(x - this.centerX, 2) + Math.pow(y - this.centerY, 2)) < getRadius();
    }

    final boolean containsPoint(PointF... polygon) {
        if (polygon == null || polygon.length < 3) {
            return false;
        }
        int numPoints = polygon.length;
        int j = numPoints - 1;
        boolean inside = false;
        float x = this.centerX;
        for (int i = 0; i < numPoints; j = i++) {
            if (polygon[i].y == polygon[j].y) {
                continue;
            }
            if (this.centerY >= Math.min(polygon[i].y, polygon[j].y)) {
                if (this.centerY < Math.max(polygon[i].y, polygon[j].y)) {
                    if ((this.centerY - polygon[j].y) * (polygon[i].x - polygon[j].x) / (polygon[i].y - polygon[j].y) + polygon[j].x > x) {
                        inside = !inside;
                    }
                }
            }
        }
        return inside;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof Pattern)) {
            return false;
        }
        Pattern other = (Pattern) o;
        return column == other.column && row == other.row;
    }

    public void attach(PatternInterface listener) {
        // Nothing by default
    }

    final synchronized void stopAnimation() {
        if (animationTimer != null) {
            animationTimer.cancel();
        }
        animationTimer = null;
        reset();
        animationStep = 0;
    }

    public final synchronized void startAnimation() {
        stopAnimation();
        animationTimer = new Timer();
        animationTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (animationStep > 12) {
                    stopAnimation();
                } else {
                    onAnimationStep(animationStep * 1f * 100 / animationSteps / 100);
                    animationStep++;
                }
                if (listener != null) {
                    listener.onInvalidate();
                }
            }
        }, 20, 20);
    }

    protected int getSelectColor2() {
        if (listener != null) {
            return listener.getSelectColor();
        }
        return 0;
    }

    protected int getErrorColor2() {
        if (listener != null) {
            return listener.getErrorColor();
        }
        return 0;
    }

    protected abstract void onAnimationStep(float seconds);

    protected abstract float getRadius();

    protected abstract int getSize();

    protected abstract void reset();

    public abstract void draw(Canvas canvas, boolean selected, boolean error);

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    @Override
    public String toString() {
        return "(" + column + "," + row + ")";
    }

    public interface PatternInterface {
        void onInvalidate();

        int getSelectColor();

        int getErrorColor();
    }
}
