package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ImageSpan;

import com.cybezo.widget.Utils;

public class DrawableBackgroundSpan extends ImageSpan {
    public int horizontalPadding = 0;
    public int verticalPadding = 0;
    private int textSize, textColor;

    public DrawableBackgroundSpan(Drawable d) {
        super(d);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        int width = measureWidth(text, start, end, paint);
        int height = measureHeight(paint);
        getDrawable().setBounds(0, 0, width, height);
        super.draw(canvas, text, start, end, x, top, y, bottom - verticalPadding, paint);
        canvas.drawText(text.subSequence(start, end).toString(), x + horizontalPadding / 2, y - verticalPadding / 2, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTextSize(textSize);
        return measureWidth(text, start, end, paint);
    }

    private int measureWidth(CharSequence text, int start, int end, Paint paint) {
        paint.setTextSize(textSize);
        float width = paint.measureText(text, start, end) + horizontalPadding;
        return (int) width;
    }

    private int measureHeight(Paint paint) {
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float height = fontMetrics.descent - fontMetrics.ascent + verticalPadding;
        return (int) height;
    }

    private static GradientDrawable createBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(2, ContextCompat.getColor(context, R.color.widget_default_blue));
        return drawable;
    }

    public static class Config {
        public int horizontalPadding = 0;
        public int verticalPadding = 0;
        private Context context;
        private DrawableBackgroundSpan span;
        private Drawable background;
        private int textColor, textSize;

        public Config(Context context) {
            this.context = context;
        }

        public Config setHorizontalPadding(int horizontalPadding) {
            this.horizontalPadding = Utils.dpToPx(context, horizontalPadding);
            return this;
        }

        public Config setVerticalPadding(int verticalPadding) {
            this.verticalPadding = Utils.dpToPx(context, verticalPadding);
            return this;
        }

        public DrawableBackgroundSpan build() {
            if (background == null) {
                background = createBackground(context);
            }
            span = new DrawableBackgroundSpan(background);
            if (textSize <= 0) {
                textSize = Utils.dpToPx(context, 14.0F);
            }
            span.textSize = textSize;
            if (textColor <= 0) {
                textColor = ContextCompat.getColor(context, R.color.widget_default_blue);
            }
            span.textColor = textColor;
            span.horizontalPadding = horizontalPadding;
            span.verticalPadding = verticalPadding;
            return span;
        }
    }
}
