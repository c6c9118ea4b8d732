package com.cybezo.service.security.lock.patternlock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.service.security.lock.LockUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("ViewConstructor")
public final class PatternView extends View implements Pattern.PatternInterface {

    private int normalColor;
    private int selectColor;
    private int errorColor;
    private int backgroundColor;
    private OnChangedListener changeListener;
    private boolean drawOnTop;
    private boolean touchable = true;
    private int buttonSize;
    private int spacing;
    private int gridSize = 3;
    private PointF touchPoint;
    private Class<? extends Pattern> patternClass;
    /**
     * 0: allow input
     * 1: end input, correct
     * 2: end input, wrong
     */
    private int displayState = 0;
    private ArrayList<Pattern> selectedPatterns = new ArrayList<>();
    private ArrayList<Pattern> allPatterns = new ArrayList<>();

    private Paint linePaint;
    private Paint errorLinePaint;
    private int viewWidth;
    private int viewHeight;

    private PatternView(Builder builder) {
        super(builder.context);
        normalColor = builder.normalColor;
        selectColor = builder.selectColor;
        errorColor = builder.errorColor;
        backgroundColor = builder.backgroundColor;
        patternClass = builder.patternClass;
        drawOnTop = builder.drawOnTop;
        buttonSize = builder.buttonSize;
        spacing = builder.spacing;
        gridSize = builder.gridSize;
        initPaints();
    }


    public void setOnChangedListener(OnChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    private void initPaints() {
        int strokeWidth = LockUtils.dp2px(getContext(), 2.0F);
        setGridSize(gridSize);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(strokeWidth);

        errorLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        errorLinePaint.setStrokeWidth(strokeWidth);

        linePaint.setColor(selectColor);
        errorLinePaint.setColor(errorColor);
    }

    private void setGridSize(int gridSize) {
        selectedPatterns.clear();
        displayState = 0;
        if (this.gridSize == gridSize && (gridSize * gridSize == allPatterns.size())) {
            for (Pattern pattern : allPatterns) {
                pattern.attach(this);
            }
            return;
        }
        this.allPatterns.clear();
        this.gridSize = gridSize;
        Pattern pattern;
        for (int col = 0; col < gridSize; col++) {
            for (int row = 0; row < gridSize; row++) {
                pattern = createPattern(col, row);
                allPatterns.add(pattern);
            }
        }
        layoutPatterns();
    }

    private Pattern createPattern(int col, int row) {
        if (patternClass != null) {
            Pattern pattern = null;
            try {
                pattern = patternClass.getConstructor().newInstance();
                pattern.onCreate(getContext(), col, row, this, buttonSize);
                return pattern;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void rebuild() {
        setGridSize(gridSize);
    }

    private void selectAt(final float x, final float y) {
        Pattern diplomat = null;
        final Pattern lastPattern;
        if (!selectedPatterns.isEmpty()) {
            lastPattern = selectedPatterns.get(selectedPatterns.size() - 1);
        } else {
            lastPattern = null;
        }
        for (Pattern pattern : allPatterns) {
            if (!isSelected(pattern) && pattern.hitTest(x, y)) {
                diplomat = pattern;
                break;
            }
        }
        if (diplomat != null) {
            if (lastPattern != null) {
                PointF points[] = new PointF[4];
                float offsetX, offsetY;
                if (x == lastPattern.getCenterX()) {
                    points[0] = new PointF(x - lastPattern.getRadius(), y);
                    points[1] = new PointF(x - lastPattern.getRadius(), lastPattern.getCenterY());
                    points[2] = new PointF(lastPattern.getRadius() + x, lastPattern.getCenterY());
                    points[3] = new PointF(lastPattern.getRadius() + x, y);
                } else if (y == lastPattern.getCenterY()) {
                    points[0] = new PointF(x, y - lastPattern.getRadius());
                    points[1] = new PointF(lastPattern.getCenterX(), y - lastPattern.getRadius());
                    points[2] = new PointF(lastPattern.getCenterX(), lastPattern.getRadius() + y);
                    points[3] = new PointF(x, lastPattern.getRadius() + y);
                } else {
                    float base = (y - lastPattern.getCenterY()) / (x - lastPattern.getCenterX());
                    float sin = (float) Math.abs(Math.sin(Math.atan(base)));
                    float cos = (float) Math.abs(Math.cos(Math.atan(base)));
                    offsetX = lastPattern.getRadius() * sin;
                    offsetY = lastPattern.getRadius() * cos * (Math.abs(base) / base) * -1;

                    points[0] = new PointF(x - offsetX, y - offsetY);
                    points[1] = new PointF(lastPattern.getCenterX() - offsetX, lastPattern.getCenterY() - offsetY);
                    points[2] = new PointF(lastPattern.getCenterX() + offsetX, lastPattern.getCenterY() + offsetY);
                    points[3] = new PointF(x + offsetX, y + offsetY);
                }

                List<Pattern> inPatterns = new ArrayList<>();
                for (Pattern pattern : allPatterns) {
                    if (!isSelected(pattern) && pattern != diplomat) {
                        // Patterns inside the area swept from the last pattern are selected as well
                        if (pattern.containsPoint(points)) {
                            inPatterns.add(pattern);
                            pattern.startAnimation();
                        }
                    }
                }
                // Sort to make the set of selection processes regular
                if (!inPatterns.isEmpty()) {
                    Collections.sort(inPatterns, new Comparator<Pattern>() {
                        @Override
                        public int compare(Pattern lhs, Pattern rhs) {
                            float dx = x - lastPattern.getCenterX(), dy = y - lastPattern.getCenterY(),
                                    hdx = lhs.getCenterX() - rhs.getCenterX(), hdy = lhs.getCenterY() - rhs.getCenterY();
                            if (dx > 0) { // moving right
                                return hdx > 0 ? -1 : 1;
                            } else if (dx < 0) { // moving left
                                return hdx < 0 ? -1 : 1;
                            } else if (dx == 0) {
                                return dy > 0 && hdy > 0 ? -1 : 1;
                            }
                            return 0;
                        }
                    });
                }
                selectedPatterns.addAll(inPatterns);
            }
            diplomat.startAnimation();
            selectedPatterns.add(diplomat);
            if (changeListener != null) {
                changeListener.onPatternSelected();
            }
        }
    }

    private boolean isSelected(Pattern pattern) {
        return selectedPatterns.contains(pattern);
    }

    public void reset() {
        rebuild();
        postInvalidate();
    }

    private void checkPattern() {
        boolean checkResult = false;
        if (changeListener != null) {
            checkResult = changeListener.onPatternChecked(getPatternString());
        }
        displayState = checkResult ? 1 : 2;
        invalidate();
    }

    private String getPatternString() {
        StringBuilder sb = new StringBuilder();
        for (Pattern pattern : selectedPatterns) {
            sb.append(pattern.getColumn());
            sb.append(pattern.getRow());
        }
        return sb.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (allPatterns.size() > 0 && viewWidth > 0 && viewHeight > 0) {
            if (!drawOnTop) {
                for (Pattern pattern : allPatterns) {
                    pattern.draw(canvas, isSelected(pattern), displayState == 2);
                }
            }
            int size = selectedPatterns.size();
            Pattern pattern, another;
            for (int i = 0; i < size; i++) {
                pattern = selectedPatterns.get(i);
                if (i < size - 1) {
                    another = selectedPatterns.get(i + 1);
                    canvas.drawLine(pattern.getCenterX(), pattern.getCenterY(),
                            another.getCenterX(), another.getCenterY(), displayState == 2 ? errorLinePaint : linePaint);
                } else {
                    if (touchPoint != null && !pattern.hitTest(touchPoint.x, touchPoint.y)) {
                        canvas.drawLine(pattern.getCenterX(), pattern.getCenterY(),
                                touchPoint.x, touchPoint.y, displayState == 2 ? errorLinePaint : linePaint);
                    }
                }
            }
            if (drawOnTop) {
                for (Pattern pattern2 : allPatterns) {
                    pattern2.draw(canvas, isSelected(pattern2), displayState == 2);
                }
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);//根据Mode和Size得到view的宽和高。
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        layoutPatterns();
    }

    private void layoutPatterns() {
        if (viewWidth > 0 && viewHeight > 0 && allPatterns.size() > 0) {
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();
            int realWidth = viewWidth - paddingLeft - paddingRight;
            int realHeight = viewHeight - paddingTop - paddingBottom;
            int size = buttonSize * gridSize + spacing * (gridSize - 1);
            if (realWidth != size || realHeight != size) {
                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                layoutParams.width = paddingLeft + size + paddingRight;
                layoutParams.height = size + paddingTop + paddingBottom;
                setLayoutParams(layoutParams);
                return;
            }
            for (Pattern pattern : allPatterns) {
                pattern.setCenterX(paddingLeft + spacing * pattern.getColumn() + (buttonSize / 2) * (2 * pattern
                        .getColumn() + 1));
                pattern.setCenterY(paddingTop + spacing * pattern.getRow() + (buttonSize / 2) * (2 * pattern
                        .getRow() + 1));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) return false;
        if (displayState == 2) {
            rebuild();
        }
        if (displayState == 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (touchPoint == null) {
                        touchPoint = new PointF();
                    }
                    touchPoint.set(event.getX(), event.getY());
                    selectAt(touchPoint.x, touchPoint.y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (touchPoint == null) {
                        touchPoint = new PointF();
                    }
                    touchPoint = null;
                    selectAt(event.getX(), event.getY());
                    invalidate();
                    if (selectedPatterns.size() > 0) {
                        checkPattern();
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void onInvalidate() {
        postInvalidate();
    }

    public int getNormalColor() {
        return normalColor;
    }

    @Override
    public int getSelectColor() {
        return selectColor;
    }

    @Override
    public int getErrorColor() {
        return errorColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }


    public interface OnChangedListener {
        void onPatternSelected();

        boolean onPatternChecked(String password);
    }

    public static class Builder {
        private Context context;
        private int gridSize = 3;
        private int normalColor;
        private int selectColor;
        private int errorColor;
        private int backgroundColor;
        private Class<? extends Pattern> patternClass;
        private boolean drawOnTop;
        private int buttonSize;
        private int spacing;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColors(int normalColor, int selectColor, int errorColor, int backgroundColor) {
            this.normalColor = normalColor;
            this.selectColor = selectColor;
            this.errorColor = errorColor;
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setPatternClass(Class<? extends Pattern> patternClass) {
            this.patternClass = patternClass;
            return this;
        }

        public Builder setGridSize(int gridSize) {
            this.gridSize = gridSize;
            return this;
        }

        public Builder setDrawOnTop(boolean drawOnTop) {
            this.drawOnTop = drawOnTop;
            return this;
        }

        public Builder setButtonSize(int buttonSize) {
            this.buttonSize = buttonSize;
            return this;
        }

        public Builder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public PatternView build() {
            return new PatternView(this);
        }
    }
}
