/*
 * Shows a path as a single line of parts that shortens itself to fit the view's width. setPath
 * joins every part except the last with the separator, then fits the text right away if onMeasure
 * has already stored a width, or else on the next onLayout. fitPathText measures each part with
 * the view's paint. It keeps all parts when they fit, or otherwise a leading run, the ellipsis
 * text and the last part. It then clears the stored parts, so later layouts leave the text alone
 * until setPath is called again.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class AutoFitPathTextView extends AppCompatTextView {

    private String[] pathParts;
    /**
     * setPath reads this value when it joins the parts, so call setFontAndSeparator before setPath
     * for the new separator to show.
     */
    private String separator = " > ";
    private String ellipsisText = "... > ";
    private float originalTextSize;
    /**
     * Stays 0 until the first onMeasure, and setPath defers fitting while it is 0.
     */
    private float viewWidth = 0;
    private Context context;
    private String fontPath;

    public AutoFitPathTextView(Context context) {
        super(context);
        this.initView();
    }

    public AutoFitPathTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public AutoFitPathTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    //初始化视图
    private void initView() {
        this.context = getContext();
        originalTextSize = getTextSize();
        this.setSingleLine();
    }

    public void setFontAndSeparator(String fontPath, String separator) {
        // An empty font path returns before the separator is updated as well.
        if (TextUtils.isEmpty(fontPath)) {
            return;
        }
        if (!fontPath.equals(this.fontPath)) {
            this.fontPath = fontPath;
            Typeface tf = Typeface.createFromAsset(this.getContext().getAssets(), fontPath);
            if (tf != null) {
                this.setTypeface(tf);
            }
        }
        this.separator = separator;
        this.ellipsisText = "..." + separator;
        this.postInvalidate();
    }

    //根据文本长度重新转换成新文本
    public void setPath(ArrayList<String> path) {
        if (path != null) {
            pathParts = new String[path.size()];
            // The loop stops before the last part so it gets no trailing separator; an empty list
            // gives an empty array and later an empty text.
            for (int i = 0; i < pathParts.length - 1; i++) {
                pathParts[i] = path.get(i) + separator;
            }
            if (pathParts.length > 0) {
                pathParts[pathParts.length - 1] = path.get(path.size() - 1);
            }
        }
        if (viewWidth > 0) {
            fitPathText();
        }
        postInvalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitPathText();
    }

    private void fitPathText() {
        if (pathParts != null) {
            int length = pathParts.length;
            ArrayList<String> text = new ArrayList<>();
            ArrayList<Float> sizes = new ArrayList<>();
            for (int i = 0; i < length; i++) {
                sizes.add(measureTextWidth(pathParts[i]));
            }
            // Compares running sums with the width, for example widths 40, 30 and 50 against 100
            // reach 120, so the path is shortened.
            if (fitsWithin(sizes, viewWidth)) { //判断自适应宽度是否已经满了
                for (int i = 0; i < length; i++) {
                    text.add(pathParts[i]);
                }
            } else {
                //自定义 ...（省略号）
                float dotTxtSize = measureTextWidth(ellipsisText);
                float lastTxtSize = sizes.get(pathParts.length - 1);
                sizes.remove(pathParts.length - 1);
                //剪去省略号所占的宽度
                float framWidth = viewWidth - (lastTxtSize + dotTxtSize);
                int fittingCount = findFittingCount(sizes, framWidth);
                for (int i = 0; i < fittingCount; i++) {
                    text.add(pathParts[i]);
                }
                // A single part that is too wide is shown alone without the ellipsis.
                if (pathParts.length > 1) {
                    text.add(ellipsisText);
                }
                text.add(pathParts[pathParts.length - 1]);
            }
            this.setTextInsert(text);
            // Clearing here stops each later onLayout from rebuilding text out of parts that were
            // already applied.
            pathParts = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // This is the full measured width, padding included, which fitPathText uses as its limit.
        viewWidth = getMeasuredWidth();
    }

    //拼接并设置文本
    private void setTextInsert(ArrayList<String> text) {
        StringBuilder builder = new StringBuilder();
        for (String s : text) {
            builder.append(s);
        }
        Log.d("AutoFitPathTextView", " ===========>>>>>> text " + builder.toString());
        this.setText(builder.toString());
    }

    //找到所适应的宽度
    private int findFittingCount(ArrayList<Float> sizes, float width) {
        int length = sizes.size();
        float check = 0;
        for (int i = 0; i < length; i++) {
            check += sizes.get(i);
            // Returns the index where the running sum first reaches the width, which is the count
            // of parts before it, for example sizes 20 and 30 with width 40 return 1.
            if (check >= width) {
                return i;
            }
        }
        return 0;
    }

    //判断是否适配宽度
    private boolean fitsWithin(ArrayList<Float> sizes, float width) {
        int check = 0;
        Iterator<Float> iterator = sizes.iterator();
        while (iterator.hasNext()) {
            check += iterator.next();
            if (check >= width) {
                return false;
            }
        }
        return true;
    }

    //自适应测量文本的宽度
    public float measureTextWidth(String text) {
        // Uses the view's current paint, so the typeface set by setFontAndSeparator and the text
        // size change the result.
        return getPaint().measureText(text);
    }
}
