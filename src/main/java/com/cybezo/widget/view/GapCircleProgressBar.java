package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class GapCircleProgressBar extends View {
    int progressColor = Color.parseColor("#00cf72");
    int progressSecondColor = Color.parseColor("#d3d4d5");
    int textColor = Color.parseColor("#8894a1");
    int textSecondColor = Color.parseColor("#d3d4d5");
    int strokeWidth = 5;

    private int size;//直径
    private Paint progressPaint;
    private Paint secondaryPaint;
    private Paint textPaint;
    private Paint secondTextPaint;
    private int curSize = 100;
    private int maxSize = 999999;
    private int textSize = 30;
    final int baseOffset = 50;
    final int sweepAngle = 310;

    public GapCircleProgressBar(Context context) {
        super(context);
        initAttributes(context, null, -1, -1);
    }

    public GapCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, -1, -1);
    }

    public GapCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, -1);
    }

    public GapCircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.widget_GapCircleProgressBar, defStyleAttr, defStyleRes);
            strokeWidth = ta.getDimensionPixelSize(R.styleable.widget_GapCircleProgressBar_widget_strokeWidth, strokeWidth);
            textSize = ta.getDimensionPixelSize(R.styleable.widget_GapCircleProgressBar_widget_textSize, textSize);
            textColor = ta.getColor(R.styleable.widget_GapCircleProgressBar_widget_textColor, textColor);
            textSecondColor = ta.getColor(R.styleable.widget_GapCircleProgressBar_widget_textSecondColor, textSecondColor);
            progressColor = ta.getColor(R.styleable.widget_GapCircleProgressBar_widget_progressColor, progressColor);
            progressSecondColor = ta.getColor(R.styleable.widget_GapCircleProgressBar_widget_progressSecondColor, progressSecondColor);
            curSize = ta.getInt(R.styleable.widget_GapCircleProgressBar_widget_curSize, 0);
            maxSize = ta.getInt(R.styleable.widget_GapCircleProgressBar_widget_maxSize, 0);
            ta.recycle();
        }

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);


        secondaryPaint = new Paint(progressPaint);
        secondaryPaint.setColor(progressSecondColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        secondTextPaint = new Paint(textPaint);
        secondTextPaint.setColor(textSecondColor);
    }


    //注意，View本身的宽高应该设置，不能是wrap_content
    public void setCurAndMax(int cur, int max) {
        this.curSize = cur;
        this.maxSize = max;
        requestLayout();
    }

    public int getCurSize() {
        return curSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setProgress(int progress) {
        setCurAndMax(progress, -1);
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(this.progressColor);
        postInvalidate();
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressSecondColor(int progressSecondColor) {
        this.progressSecondColor = progressSecondColor;
        secondaryPaint.setColor(this.progressSecondColor);
        postInvalidate();
    }

    public int getProgressSecondColor() {
        return progressSecondColor;
    }

    public void setProgressColorRes(int progressColorRes) {
        setProgressColor(ContextCompat.getColor(getContext(), progressColorRes));
    }

    public void setProgressSecondColorRes(int progressSecondColor) {
        setProgressSecondColor(ContextCompat.getColor(getContext(), progressSecondColor));
    }

    /**
     * 根据size展示进度动画  注意要在设置了合适的curSize和maxSize后再调用
     */
    private boolean animating = false;
    int animProgress = 0;
    int animMax = 0;
    int stepDelay = 50;
    int stepSize = 1;
    private Thread animThread = null;

    /**
     * 启动数字变化动画
     */
    public void startAnimation() {
        stopAnimation();

        float progressRatio = 0.0f;
        try {
            if (this.maxSize > 0) {
                progressRatio = this.curSize * 1.0f / this.maxSize;
            } else {
                if (curSize > 0) {
                    progressRatio = 1.0f;
                } else {
                    progressRatio = 0.0f;
                }
            }
        } catch (Exception ex) {
            progressRatio = 0.0f;
        }

        if (progressRatio <= 0.0f) {
            return;
        }

        animMax = (int) (progressRatio * sweepAngle);
        //进度太小不足一度时不做动画
        if (animMax <= 0) {
            return;
        }
        animProgress = 0;
        animating = true;

        stepDelay = 600 / animMax;
        if (5 > stepDelay) {
            stepSize = (int) (5.0f / stepDelay);
        } else if (5 == stepDelay) {
            stepSize = 1;
        } else {
            stepSize = 1;
        }

        animThread = new Thread() {
            @Override
            public void run() {
                while (animProgress < animMax && !this.isInterrupted()) {
                    GapCircleProgressBar.this.postInvalidate();
                    try {
                        Thread.sleep(1 * stepSize * stepDelay);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    animProgress += stepSize;
                }

                GapCircleProgressBar.this.post(new Runnable() {
                    @Override
                    public void run() {
                        GapCircleProgressBar.this.stopAnimation();
                    }
                });
            }
        };
        animThread.start();
    }

    public void stopAnimation() {
        if (animThread != null) {
            animThread.interrupt();
        }

        animThread = null;
        animProgress = 0;
        animMax = 0;
        animating = false;
        this.invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        size = MeasureSpec.getSize(heightMeasureSpec);
        double r = (size - 2 * strokeWidth) / 2.0f;
        double a = r - Math.cos(Math.toRadians(25.0)) * r;
        int textWidth = (int) (3 * a + textPaint.measureText(getFullText(false)));
        int resolveWidth = textWidth > size ? textWidth : size;
        setMeasuredDimension(resolveSize(resolveWidth, widthMeasureSpec), heightMeasureSpec);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        float progressRatio = 0.0f;
        if (this.maxSize > 0) {
            progressRatio = this.curSize * 1.0f / this.maxSize;
        } else {
            if (curSize > 0) {
                progressRatio = 1.0f;
            } else {
                progressRatio = 0.0f;
            }
        }
        if (this.animating) {
            progressRatio = animProgress * 1.0f / sweepAngle;
        }

        //1.总半径  r
        double r = (size - 2 * strokeWidth) / 2.0f;
        //2.剩余的弧半径  R
        double R = r - Math.cos(Math.toRadians(25.0)) * r;

        //画轨道，缺口起始角度为25度
        RectF r2 = new RectF(strokeWidth, strokeWidth, size - strokeWidth, size - strokeWidth);
        canvas.drawArc(r2, 25.0f, sweepAngle, false, secondaryPaint);

        //画进度
        float sweepAngle1 = progressRatio * sweepAngle;
        canvas.drawArc(r2, 25.0f + sweepAngle - sweepAngle1, sweepAngle1, false, progressPaint);

        //算出字符串长度
        float tw = textPaint.measureText(getFullText(true));
        float left = (float) R * 3.0f;//左边距 从第圆弧一起的最大距离开始
        //还有空余
        if (tw + 4 * R < size) {
            left = (float) (size - tw - R);
        }

        //根据绘制文字的 baseLine 来画
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseX = left;
        float baseY = getHeight() / 2 + (Math.abs(fm.ascent) - fm.descent) / 2;

        String progressText = getProgressText(true);
        String secondText = getSecondText();

        canvas.drawText(progressText, baseX, baseY, textPaint);
        if (!TextUtils.isEmpty(secondText)) {
            canvas.drawText(secondText, baseX + textPaint.measureText(progressText), baseY, secondTextPaint);
        }
    }

    private String getFullText(boolean step) {
        return getProgressText(step) + getSecondText();
    }

    private String getProgressText(boolean step) {
        int curValue = this.curSize;
        if (step && this.animating) {
            curValue = (int) (animProgress * 1.0f / animMax * this.curSize);
        }
        return String.valueOf(curValue);
    }

    private String getSecondText() {
        if (this.maxSize > -1) {
            return "/" + String.valueOf(maxSize);
        } else {
            return "";
        }
    }
}
