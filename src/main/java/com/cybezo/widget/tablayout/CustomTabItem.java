/*
 * Vertical tab cell: an optional icon above a centered single-line label, at least 48dp tall.
 * CustomTabLayout creates it and drives it through the package-private setters for text, icon and
 * text colors.
 */
package com.cybezo.widget.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomTabItem extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    public CustomTabItem(Context context) {
        this(context, null);
    }

    public CustomTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));

        iconView = new ImageView(context);
        // Hidden until setIcon gets a nonzero resource, so text-only tabs take no space for it.
        iconView.setVisibility(View.GONE);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        // The standard text1 id lets callers find the label without a reference to this class.
        textView.setId(android.R.id.text1);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void setText(CharSequence text) {
        textView.setText(text);
    }

    void setIcon(int iconRes) {
        iconView.setImageResource(iconRes);
        // A zero resource id hides the icon again.
        iconView.setVisibility(iconRes != 0 ? View.VISIBLE : View.GONE);
    }

    void setTextColor(ColorStateList colors) {
        // Null keeps the current text color.
        if (colors != null) {
            textView.setTextColor(colors);
        }
    }
}
