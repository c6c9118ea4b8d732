package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class DotView extends View {
    private String content = "99";
    private int circleColor = 0xFFFF0000;
    private int textSize = 13;
    private int textColor = 0xFFFFFFFF;
    private Paint circlePaint;
    private TextPaint textPaint;

    public DotView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setContent(String content) {
        this.content = content;
        this.postInvalidate();
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        textPaint = new TextPaint();
        circlePaint = new Paint();
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.widget_DotView, defStyleAttr, defStyleRes);
            circleColor = array.getColor(R.styleable.widget_DotView_widget_circleColor, 0xFFFF0000);
            textSize = array.getDimensionPixelSize(R.styleable.widget_DotView_widget_contentTextSize, 13);
            textColor = array.getColor(R.styleable.widget_DotView_widget_contentTextColor, 0xFFFFFFFF);
            content = array.getString(R.styleable.widget_DotView_widget_content);
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int maxWidth = MeasureSpec.getSize(heightMeasureSpec);
        float width = 0;
        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);

        if (!TextUtils.isEmpty(content)) {
            width = textPaint.measureText(content);
            width = width + getPaddingLeft() + getPaddingRight();
        }
        width = Math.max(width, maxWidth);
        int w = resolveSize((int) (width), widthMeasureSpec);
        int h = resolveSize(maxWidth, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int width = getWidth();
        final int height = getHeight();
        final int verticalCenter = height / 2;

        //draw background
        circlePaint.reset();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);

        if (width <= height) {
            canvas.drawCircle(width / 2, verticalCenter, verticalCenter, circlePaint);
        } else {
            canvas.drawCircle(verticalCenter, verticalCenter, verticalCenter, circlePaint);
            canvas.drawCircle(width - verticalCenter, verticalCenter, verticalCenter, circlePaint);
            canvas.drawRect(verticalCenter, 0, width - verticalCenter, height, circlePaint);
        }

        //draw content
        if (!TextUtils.isEmpty(content)) {
            textPaint.reset();
            textPaint.setAntiAlias(true);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int y = (int) ((verticalCenter - fontMetrics.top / 2 - fontMetrics.bottom / 2));
            canvas.drawText(content, width / 2, y, textPaint);
        }
    }
}
