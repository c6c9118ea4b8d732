package com.cybezo.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.R;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.model.user.Contact;

/**
 * Displays an optional title followed by a comma-separated list of contact names.
 * Lists of more than three contacts can be collapsed to the first three names plus an
 * expand button, or shown in full with a collapse button.
 */
public class ClipContactView extends ViewGroup {
    public String tag = "ClipContactView";

    /**
     * Row height; every row uses the height of the tallest child.
     */
    private int rowHeight;

    /**
     * Store width of title
     */
    private int titleWidth = 0;


    private boolean collapsed = false;

    Context context;

    public ClipContactView(Context context) {
        super(context);
        setContext(context);
    }

    public ClipContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public ClipContactView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        assert (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED);


        final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        final int count = getChildCount();

        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();

        final int childHeightMeasureSpec;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        rowHeight = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(width - titleWidth, MeasureSpec.AT_MOST), childHeightMeasureSpec);
                int childWidth = Math.min(child.getMeasuredWidth(), width - titleWidth - 2);

                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + 2);

                if (xPos + childWidth > width) {
                    //Child does not fit, go into a new row
                    xPos = getPaddingLeft();
                    yPos += rowHeight;
                }
                if (title != null && i == 0)
                    xPos += childWidth;
                else
                    xPos += childWidth + 2;
            }
        }

        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            //Always use as much height as needed
            height = yPos + rowHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            //Only use as much height as needed, but maybe less
            if (yPos + rowHeight < height) {
                height = yPos + rowHeight;
            } else {
                //Otherwise use all the height given
            }
        } else {
            //Use the height given
        }
        height += 5;

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;

        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childWidth = Math.min(child.getMeasuredWidth(), width - titleWidth - 2);
                final int childHeight = child.getMeasuredHeight();
                if (xPos + childWidth > width) {
                    xPos = getPaddingLeft();
                    yPos += rowHeight;
                }

                child.layout(xPos, yPos, xPos + childWidth, yPos + childHeight);
                if (title != null && i == 0)
                    xPos += childWidth;
                else
                    xPos += childWidth + 2;

            }
        }
    }

    /**
     * Contacts whose names appear in this view.
     */
    Contact contacts[];

    String title;

    /**
     * Set the title and the contacts appearing after the title.
     *
     * @param title  title shown before the names, or null for none
     * @param values contacts to show
     * @param expand true to show only the first three contacts followed by an expand button
     */
    public void setTitleAndContacts(final String title, final Contact values[], boolean expand) {
        collapsed = !expand;
        contacts = values;
        this.title = title;

        removeAllViews();
        //Add Header Title
        if (title != null) {
            TextView header = new TextView(context);
            header.setTextAppearance(context, com.cybezo.base.R.style.Large_Name_Form_Title);
            header.setText(title);
            addView(header);
            titleWidth = (int) header.getPaint().measureText(title);
        }

        int length = values.length;
        int showNames = Math.min(3, length);
        for (int i = 0; i < length; i++) {
            if (i >= showNames && expand == true)
                break;
            addContactView(values[i], length > 3 ? true : i < length - 1 ? true : false);
        }

        //Add Expand or Collapse Button
        if (length > 3) {
            if (expand)
                setExpandString(length);
            else
                addCollapseButton();
        }

    }

    private void addContactView(final Contact contact, boolean showComma) {
        UserItemView button = new UserItemView(context);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.openContactDetail((BaseActivity) context, contact);
            }
        });
        button.setItem(contact.getName(), null, 0, showComma);
        addView(button);
    }

    private void setExpandString(int count) {
        UserItemView button = new UserItemView(context);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitleAndContacts(title, contacts, false);
            }
        });
        button.setItem(getResources().getString(com.cybezo.msg.R.string.deng_count_person, count),
                com.cybezo.msg.R.drawable.vector_list_arrow, 90, false);
        addView(button);
    }

    private void addCollapseButton() {
        UserItemView button = new UserItemView(context);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitleAndContacts(title, contacts, true);
            }
        });
        button.setItem(getResources().getString(com.cybezo.msg.R.string.collapse),
                com.cybezo.msg.R.drawable.vector_list_arrow, -90, false);
        addView(button);
    }

    public boolean isCollapsed() {
        return collapsed;
    }
}
