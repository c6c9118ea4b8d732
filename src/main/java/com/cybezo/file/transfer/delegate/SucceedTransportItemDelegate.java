/*
 * Base list-adapter delegate for rows of finished transfers, holding the context, a divider
 * drawable and a swipe-menu listener for subclasses to use. It unwraps swipe holders to their
 * content row and builds the swipe menu.
 */
package com.cybezo.file.transfer.delegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SucceedTransportItemDelegate<T> extends ListAdapterDelegate<T> {
    protected Context context;
    protected Drawable divider;
    protected OnSwipeMenuClickListener<T> swipeListener;

    /**
     * Only stores the listener for subclasses; it stays null until this is called.
     */
    public void setSwipeListener(OnSwipeMenuClickListener<T> swipeListener) {
        this.swipeListener = swipeListener;
    }

    public SucceedTransportItemDelegate(Context context) {
        this.context = context;
        // Loaded once here, so the context must be usable at construction.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    protected RecyclerView.ViewHolder getContentHolder(RecyclerView.ViewHolder holder) {
        // A swipe row wraps the real row holder; other holders pass through unchanged.
        return holder instanceof SwipeViewHolder ? ((SwipeViewHolder) holder).contentHolder : holder;
    }

    protected List<MenuItemBean> buildMenuItems(T record, int position) {
        Resources resources = context.getResources();
        List<MenuItemBean> menuItems = new ArrayList<>();
        // Record and position go unused, so every row gets this single delete entry.
        menuItems.add(new MenuItemBean(context.getString(R.string.delete_record)).setTextColor(resources.getColor(R.color.white)).setBgColor(resources.getColor(R.color.swipe_button_bg_delete)));
        return menuItems;
    }
}
