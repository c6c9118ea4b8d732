/*
 * Adapter delegate that shows plain menu rows with the normal item layout and binds them through
 * SlidingMenuItemHolder.
 */
package com.cybezo.base.dialog.bottomsliding.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuItemHolder;
import com.cybezo.difflist.ListAdapterDelegate;

import java.util.List;

public class MenuNormalItemDelegate extends ListAdapterDelegate<MenuItemBean> {
    private final Context context;

    public MenuNormalItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated against parent without attaching, so the row takes its layout params from the
        // RecyclerView.
        return new SlidingMenuItemHolder(LayoutInflater.from(context).inflate(R.layout.menu_normal_item_delegate, parent, false), context);
    }

    /**
     * The cast holds because onCreateViewHolder only creates SlidingMenuItemHolder.
     */
    @Override
    protected void onBindViewHolder(MenuItemBean item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((SlidingMenuItemHolder) holder).bind(item);
    }
}
