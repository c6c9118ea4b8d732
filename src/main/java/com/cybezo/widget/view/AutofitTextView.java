package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A {@link android.widget.TextView} that resizes text to fit within the bounds of the View.
 * <p>
 * Attributes:
 * widget_minTextSize (dimension): the minimum size (in pixels) of the text. Default is 8.
 * widget_maxTextSize (dimension): the maximum size (in pixels) of the text. Default is the initial setting in layout.
 * widget_precision (float): how precisely to scale the size of the text. Default is 0.5 (pixels).
 * widget_normalTextSize (dimension): the text size used when none is set in the layout.
 * <p>
 * The best way to resize text to fit within bounds seems to be binary search.
 */
public class AutofitTextView extends TextView {
    /**
     * Minimum text size for this text view
     */
    private float minTextSize;
    /**
     * Maximum text size for this text view
     */
    private float maxTextSize;
    /**
     * How precise we want to be when autofitting the text
     */
    private float precision;
    /**
     * Flag for whether we need to autofit the text again
     */
    private boolean needsResize;
    /**
     * The last view width
     */
    private int lastWidth;
    private Paint paint;

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.initDefaults();
        loadAttributes(context, attrs);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.initDefaults();
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Loading common attributes
            final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.widget_AutofitTextView, 0, 0);

            final int minTextSize = typedArray.getDimensionPixelSize(R.styleable.widget_AutofitTextView_widget_minTextSize, -1);
            final int maxTextSize = typedArray.getDimensionPixelSize(R.styleable.widget_AutofitTextView_widget_maxTextSize, -1);
            final float precision = typedArray.getFloat(R.styleable.widget_AutofitTextView_widget_precision, -1f);

            float initialTextSize = getTextSize();
            final float normalTextSize = typedArray.getDimensionPixelSize(R.styleable.widget_AutofitTextView_widget_normalTextSize, 0);
            if (initialTextSize < 0.1f && normalTextSize > 0) {
                setTextSize(normalTextSize);
                initialTextSize = getTextSize();
            }
            Log.d("AutoFitTextView", "textSize: " + initialTextSize);
            if (minTextSize != -1) {
                this.setMinTextSize(minTextSize);
            }

            if (maxTextSize != -1) {
                this.setMaxTextSize(maxTextSize);
            } else if (this.maxTextSize <= 0.1f && normalTextSize > 0) {
                this.setMaxTextSize((int) normalTextSize);
            }

            if (precision != -1f) {
                this.setPrecision(precision);
            }

            typedArray.recycle();
        }
    }

    private void initDefaults() {
        this.minTextSize = 8.0f;
        this.maxTextSize = this.getTextSize();
        this.precision = 0.5f;
        this.paint = new Paint();
        this.needsResize = true;
        paint.setColor(0xffff);
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public float getPrecision() {
        return precision;
    }

    public void setPrecision(float precision) {
        this.precision = precision;
    }

    private void resizeText(String text, int viewSize) {
        if (viewSize <= 0) {
            return;
        }
        Context context = getContext();
        Resources resources = Resources.getSystem();
        int availableWidth = viewSize - getPaddingLeft() - getPaddingRight();
        float textSize = this.maxTextSize;
        float rangeMax = this.maxTextSize;
        resources = context != null ? context.getResources() : resources;

        paint.set(getPaint());
        paint.setTextSize(textSize);

        float textWidth = paint.measureText(text);
        if (textWidth > availableWidth) {
            textSize = findTextSize(resources, text, availableWidth, 0f, rangeMax);
            if (textSize < minTextSize) {
                textSize = minTextSize;
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    private float findTextSize(Resources resources, String text, float viewSize, float rangeMin, float rangeMax) {
        float mid = (rangeMin + rangeMax) / 2.0f;
        paint.setTextSize(mid);
        float measureText = paint.measureText(text);
        if (rangeMax - rangeMin < precision) {
            return rangeMin;
        } else if (measureText > viewSize) {
            return findTextSize(resources, text, viewSize, rangeMin, mid);
        } else if (measureText < viewSize) {
            return findTextSize(resources, text, viewSize, mid, rangeMax);
        } else {
            return mid;
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (this.maxTextSize > 0) {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getMaxTextSize());
        }
        this.needsResize = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            this.needsResize = true;
        }
    }

    /**
     * Re sizes the text so that it fits inside the allocated space for the TextView.
     *
     * @param viewSize The width of the view we're fitting into
     */
    private void autofit(int viewSize) {
        if (!this.needsResize && viewSize == this.lastWidth) {
            return;
        }
        this.lastWidth = viewSize;
        this.needsResize = false;
        this.resizeText(this.getText().toString(), this.lastWidth);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        this.autofit(right - left);
        super.onLayout(changed, left, top, right, bottom);
    }
}
