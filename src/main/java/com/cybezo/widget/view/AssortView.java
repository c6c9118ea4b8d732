/*
 * Draws a vertical strip of index labels and reports which one the finger is over. The view height
 * is split into 35 equal slots, and the labels are centred in that grid. onDraw stores the slot
 * height, and the touch mapping reuses it, so touches map correctly only after a draw. The
 * listener gets the label on a down event and on moving to a new label, and gets onTouchEnd on an
 * up event or when the finger leaves the labels. The selected label is drawn bold at the larger
 * size.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母排序
 */
public class AssortView extends AppCompatButton {

    private int textColor = -0xffff01;
    private int unselectedTextSize = -1, selectedTextSize = -1;
    private final List<String> letters = new ArrayList<>();
    private Paint paint = new Paint();
    private int selectedIndex = -1;
    private int itemHeight;
    private OnTouchAssortListener listener;

    public AssortView(Context context) {
        this(context, null);
    }

    public AssortView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AssortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both size fallbacks are raw pixel values, used when the layout sets no size attribute.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.widget_AssortView);
        textColor = typedArray.getColor(R.styleable.widget_AssortView_widget_assort_text_color, textColor);
        unselectedTextSize = typedArray.getDimensionPixelSize(R.styleable.widget_AssortView_widget_assort_text_unselected_size, 12);
        selectedTextSize = typedArray.getDimensionPixelSize(R.styleable.widget_AssortView_widget_assort_text_selected_size, 16);
        typedArray.recycle();
    }

    public void setOnTouchAssortListener(OnTouchAssortListener res) {
        listener = res;
    }

    public void setLetters(List<String> configs) {
        // The entries are copied, so later changes to the caller's list are not seen; null clears
        // the strip.
        letters.clear();
        if (configs != null) {
            letters.addAll(configs);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) return;
        // 获取视图宽度和每个字母的高度
        int width = getWidth();
        itemHeight = getHeight() / 35;
        int count = letters.size();
        // Splits the unused slots above and below the labels. Example: a height of 700 gives slots
        // of 20, and 27 labels leave 8 slots, so offset is 80.
        int offset = (35 - count) * itemHeight / 2;

        for (int i = 0; i < count; i++) {
            String s = letters.get(i);
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setColor(textColor);
            if (i == selectedIndex) {
                paint.setFakeBoldText(true);
                paint.setTextSize(selectedTextSize);
            } else {
                paint.setTextSize(unselectedTextSize);
            }
            // drawText places the baseline, so each label sits at the bottom of its slot; in the
            // example, label 0 has its baseline at 100.
            canvas.drawText(s, width / 2 - paint.measureText(s) / 2, itemHeight * i + offset + itemHeight, paint);
            // Reset clears the bold and size so they do not carry over, which is why every
            // attribute is set again on each pass.
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) return super.dispatchTouchEvent(event);

        final float y = event.getY();
        int count = letters.size();
        // Works out to the slot under the finger minus the empty slots above, with the offset
        // rounded down. Example: slot 20, 27 labels and y 95 give slot 4 minus 4, which is index
        // 0.
        final int index = (int) ((y / (itemHeight * count)) * count) - (35 - count) / 2;

        if (index >= 0 && index < count) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    selectedIndex = index;
                    if (listener != null) {
                        final String val = letters.get(selectedIndex);
                        listener.onLetterSelected(val);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only a change of label is reported, so a finger resting in one slot does not
                    // repeat the callback.
                    if (selectedIndex != index) {
                        selectedIndex = index;
                        if (listener != null) {
                            final String val = letters.get(selectedIndex);
                            listener.onLetterSelected(val);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (listener != null) {
                        listener.onTouchEnd();
                    }
                    selectedIndex = -1;
                    break;
                default:
                    break;
            }
        } else {
            // Every event outside the labels, including each move there, clears the selection and
            // calls onTouchEnd.
            selectedIndex = -1;
            if (listener != null) {
                listener.onTouchEnd();
            }
        }
        invalidate();
        // Returning true without calling super consumes the event, so the button's own touch
        // handling is skipped while labels exist.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public interface OnTouchAssortListener {
        /**
         * 选择的字母
         *
         * @param res 字母
         */
        void onLetterSelected(String res);

        /**
         * 手指抬起事件
         */
        void onTouchEnd();
    }
}
