package com.cybezo.base.framework.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.Tag;

import java.util.List;

public class ClipLabels extends ViewGroup {

    private Context context;
    // width kept free at the end of the row for the count label
    private int countLabelWidth = 0;
    private int horizontalSpacing;
    private int verticalSpacing;
    private TextView countLabel;
    private int overflowIndex = -1;
    private List<Tag> tags;
    private boolean highlightKeywords;

    public ClipLabels(Context context) {
        super(context);
        init(context);
    }

    public ClipLabels(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClipLabels(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        this.context = context;
        countLabel = null;
        overflowIndex = -1;
        countLabelWidth = SystemHelper.dpToPx(context, 100f);
        verticalSpacing = SystemHelper.dpToPx(context, 6f);
        horizontalSpacing = SystemHelper.dpToPx(context, 6f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = resolveSize(100, widthMeasureSpec);
        int len = getPaddingLeft();
        int hei = getPaddingTop();
        int maxWidth = (int) (widthSpec * 0.95);
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            child.measure(getChildMeasureSpec(widthMeasureSpec,
                    0, child.getLayoutParams().width), getChildMeasureSpec(
                    heightMeasureSpec, 0, child.getLayoutParams().height));

            int childWidth = child.getMeasuredWidth();
            lineHeight = Math.max(child.getMeasuredHeight(), lineHeight);

            len += childWidth;
            if (len + getPaddingRight() + countLabelWidth >= maxWidth) {
                if (overflowIndex < 0)
                    overflowIndex = i;

                for (int j = overflowIndex; j < getChildCount() - 1; j++) {
                    if (getChildAt(j) != countLabel)
                        getChildAt(j).setVisibility(View.GONE);
                }
                getChildAt(getChildCount() - 1).setVisibility(View.VISIBLE);
            } else {
                if (overflowIndex >= getChildCount() - 1 || overflowIndex == -1)
                    countLabel.setVisibility(View.GONE);
            }

            if (overflowIndex == 0) {
                if (tags == null || tags.size() == 0)
                    countLabel.setText("");
                else if (tags.size() > 1)
                    countLabel.setText(formatLabelText(getResources().getString(R.string.include_labels_by_count, tags.size())));
                else
                    countLabel.setText(formatLabelText(tags.get(0).name));
            }
        }
        int allHeight = hei + lineHeight + getPaddingBottom();
        setMeasuredDimension(maxWidth, resolveSize(allHeight, heightMeasureSpec));
    }

    private CharSequence formatLabelText(String text) {
        return highlightKeywords ? SpannableHelper.highlightKeywords(String.format("<matchedKeywords>%s</matchedKeywords>", text)) : text;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int len = getPaddingLeft();
        int hei = getPaddingTop();
        int lineHeight = 0;
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            lineHeight = Math.max(childHeight, lineHeight);
            if (len + childWidth + getPaddingRight() > width) {
                len = getPaddingLeft();
                hei += verticalSpacing + lineHeight;
                lineHeight = childHeight;
            }
            child.layout(len, hei, len + childWidth, hei + childHeight);
            len += childWidth + horizontalSpacing;
        }
    }

    public void setTags(Context context, List<Tag> tags) {
        setTags(context, tags, false);
    }

    public void setTags(Context context, List<Tag> tags, boolean highlightKeywords) {
        removeAllViews();
        this.highlightKeywords = highlightKeywords;
        this.tags = tags;
        countLabel = null;
        overflowIndex = -1;

        int horizontal = SystemHelper.dpToPx(context, 6f);
        SystemHelper.dpToPx(context, 3f);
        for (Tag label : tags) {
            AppCompatTextView text = new AppCompatTextView(context);
            text.setBackgroundResource(R.drawable.file_label_bg);
            text.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, SystemHelper.dpToPx(context, 18f))
            );
            text.setPadding(horizontal, 0, horizontal, 0);
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            text.setMaxLines(1);
            text.setTextAppearance(this.context, R.style.adapterLabel_fileTag);
            if (label.highlighted) {
                SpannableHelper.setHighlightText(text, label.name);
            } else {
                text.setText(label.name);
            }

            this.addView(text);
        }
        addCountLabel(context);
    }

    public void addCountLabel(Context context) {
        AppCompatTextView label = new AppCompatTextView(context);
        label.setSingleLine();
        label.setMaxLines(1);
        label.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, SystemHelper.dpToPx(context, 18f))
        );
        label.setGravity(Gravity.CENTER);
        label.setTextAppearance(this.context, R.style.adapterLabel_fileTag);
        label.setText(formatLabelText(getResources().getString(R.string.labels_count, tags.size())));
        addView(label);
        countLabel = label;
    }
}
