package com.cybezo.base.item;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.difflist.ListDividerItemDecoration;

public abstract class BaseItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    protected ImageView moreView;
    private Drawable background;
    public CheckBox checkBox;

    public BaseItemHolder(View itemView) {
        super(itemView);
        moreView = (ImageView) itemView.findViewById(R.id.item_more);
        checkBox = (CheckBox) itemView.findViewById(R.id.radioSelected);
    }

    public void setMoreVisible(boolean isVisible) {
        if (moreView != null) {
            moreView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setCheckBoxVisible(boolean isVisible) {
        if (checkBox != null) {
            checkBox.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMoreEnabled(boolean enabled) {
        if (moreView != null) {
            moreView.setEnabled(enabled);
            moreView.setAlpha(enabled ? 1f : 0.3f);
        }
    }


    public void setChecked(boolean isChecked) {
        if (checkBox != null) {
            checkBox.setChecked(isChecked);
        }
    }

    public void setClickable(boolean clickable) {
        itemView.setClickable(clickable);
    }


    public void setMoreClickListener(View.OnClickListener listener) {
        if (moreView != null) {
            moreView.setOnClickListener(listener);
        }
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return background;
    }

    public static void setChildrenEnabled(boolean enabled, ViewGroup parent) {
        int count = parent.getChildCount();
        View[] views = new View[count];
        for (int index = 0; index < count; index++) {
            views[index] = parent.getChildAt(index);
        }
        setViewsEnabled(enabled, views);
        parent.setClickable(enabled);
    }

    public static void setViewsEnabled(boolean enabled, View... views) {
        float alpha = enabled ? 1.0f : 0.2f;
        for (View view : views) {
            if (view != null) {
                if (view instanceof TextView && !(view instanceof Button)) {
                    view.setEnabled(enabled);
                } else {
                    view.setAlpha(alpha);
                    view.setEnabled(enabled);
                }
            }
        }
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

}
