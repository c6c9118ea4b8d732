/*
 * Shortens single-line, end-ellipsized text by hand on API levels 17 to 22. After the normal draw
 * it measures the full text and, if it is wider than the content width, replaces the text with a
 * shortened copy ending in "...". ellipsize drops characters until the prefix, the tail and the
 * summed horizontal padding of DrawableBackgroundSpan spans fit.
 */
package com.cybezo.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class SingleLineTextView extends AppCompatTextView {

    public SingleLineTextView(Context context) {
        super(context);
    }

    public SingleLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The work runs only for maxLines 1 with END ellipsizing, after the superclass has drawn.
        if(Build.VERSION.SDK_INT<23 && Build.VERSION.SDK_INT>16
                && getMaxLines()==1
                && TextUtils.TruncateAt.END.equals(getEllipsize())
                && getWidth()>=0) {
            CharSequence text=getText();
            TextPaint textPaint = getPaint();
            float textWidth = textPaint.measureText(text, 0, text.length());
            if (textWidth > getWidth() - getPaddingLeft() - getPaddingRight()) {
                try {
                    // setText causes another draw, in which the shortened text goes through this
                    // check again; a failure is printed and the text is left as it was.
                    setText(ellipsize(text,getWidth() - getPaddingLeft() - getPaddingRight(), getPaint(), "..."));
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    private CharSequence ellipsize(CharSequence src, float width, TextPaint paint, String tail) throws Exception {
        if (src == null || src.length() <= 0) {
            return src;
        }
        int len = src.length() - 1;
        float textWidth = paint.measureText(src, 0, src.length());
        if (textWidth <= width) {
            return src;
        }

        float tailWidth = paint.measureText(tail);

        int spanPadding=getSpanWidth(src);

        // Example: width 100, tail 12 and span padding 8 leave 80, so characters are dropped from
        // the end until the prefix measures 80 or less, or len reaches 0.
        while (paint.measureText(src, 0, len) > width - tailWidth-spanPadding && len > 0) {
            len--;
        }


        if (src instanceof SpannedString) {
            SpannedString ss = (SpannedString) src;
            SpannableStringBuilder ssb=new SpannableStringBuilder(ss);
            try {
                // Replacing from len - 1 to the end keeps the spans on the remaining prefix,
                // unlike the plain branch below.
                SpannedString str=new SpannedString( ssb.replace(len-1, ssb.length(), tail));
                return str;
            }catch(Exception e) {
                throw e;
            }

        } else {
            return src.toString().substring(0, len).concat(tail);
        }
    }

    /**
     * Returns 0 for text that is not a SpannedString.
     */
    private int getSpanWidth(CharSequence chars) {
        int padding=0;
        if (chars instanceof SpannedString) {
            SpannedString sp = (SpannedString) chars;
            DrawableBackgroundSpan[] spans = sp.getSpans(0, chars.length(), DrawableBackgroundSpan.class);
            for (DrawableBackgroundSpan span:spans) {
                padding += span.horizontalPadding;
            }
        }
        return padding;
    }

}
