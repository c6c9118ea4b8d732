/*
 * Binds one MenuItemBean into a menu row and tells ListDividerItemDecoration whether to draw a
 * divider under it. bind copies text, colour, size, icon, background and enabled state onto the
 * reused views and places the content by the item's gravity; because holders are recycled, every
 * attribute is set on each bind, including a reset to the layout's own size and the clearing of
 * old layout rules.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.difflist.ListDividerItemDecoration;

public class SlidingMenuItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    protected final Context context;
    /**
     * May be null or a non-RelativeLayout child; setGravity checks both before touching it.
     */
    protected View contentView;
    private final ImageView iconView;
    private final TextView textView;
    private final float defaultTextSize;
    private final Drawable divider;
    private MenuItemBean item;

    public SlidingMenuItemHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        contentView = itemView.findViewById(R.id.menu_content);
        iconView = (ImageView) itemView.findViewById(R.id.menu_icon);
        textView = (TextView) itemView.findViewById(R.id.menu_text);
        // The layout's text size in pixels, saved once so a recycled row can go back to it after
        // showing an item with a custom size.
        defaultTextSize = textView.getTextSize();
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
    }

    public SlidingMenuItemHolder bind(MenuItemBean item) {
        this.item = item;
        textView.setText(item.text);
        textView.setTextColor(item.getTextColor());
        if (item.textSize > 0) {
            // A positive textSize is read as sp; 0 or less restores the saved pixel size, so a
            // size from a previous item never sticks.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        }
        // The disabled icon is used only when the item is disabled and has one; e.g. enable false
        // with ImageResDissable 0 still shows ImageResNormal. A resulting 0 hides the icon.
        int icon = !item.enable && item.ImageResDissable != 0 ? item.ImageResDissable : item.ImageResNormal;
        if (icon != 0) {
            iconView.setImageResource(icon);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        itemView.setBackgroundColor(item.bgColor);
        itemView.setEnabled(item.enable);
        setGravity(item.gravity);
        return this;
    }

    public void setGravity(int gravity) {
        // Only rows whose content sits in a RelativeLayout can be positioned by rules.
        ViewGroup.LayoutParams layoutParams = contentView == null ? null : contentView.getLayoutParams();
        if (!(layoutParams instanceof RelativeLayout.LayoutParams)) {
            // laid out by its own layout (e.g. a grid cell)
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
        // Only the horizontal part of gravity counts; vertical centering is always applied.
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // addRule with 0 removes a rule, so each call clears the alignments a recycled row had
        // before. Gravity.RIGHT sets only ALIGN_PARENT_RIGHT; a gravity with no horizontal part
        // clears all three and leaves the text uncentered.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, horizontal == Gravity.CENTER_HORIZONTAL ? RelativeLayout.TRUE : 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, horizontal == Gravity.RIGHT ? RelativeLayout.TRUE : 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, horizontal == Gravity.LEFT ? RelativeLayout.TRUE : 0);
        // Reassigning the params makes the view take up the changed rules.
        contentView.setLayoutParams(params);
        setCentered(horizontal == Gravity.CENTER_HORIZONTAL);
    }

    public void setCentered(boolean centered) {
        // Centred rows centre the text both ways; others keep it at the start, vertically centred.
        textView.setGravity(centered ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        // No divider before the first bind or when the item hides it; position is not used.
        return item != null && item.isDividerVisible() ? divider : null;
    }
}
