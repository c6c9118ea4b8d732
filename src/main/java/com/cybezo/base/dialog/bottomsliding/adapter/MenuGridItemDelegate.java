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

/**
 * Shows the menu items as cells of a grid, the icon above the text.
 */
public class MenuGridItemDelegate extends ListAdapterDelegate<MenuItemBean> {
    private final Context context;
    private final int layoutId;

    public MenuGridItemDelegate(Context context) {
        this(context, R.layout.menu_grid_item_delegate);
    }

    /**
     * @param layoutId the cell layout: a menu_icon ImageView and a menu_text TextView
     */
    public MenuGridItemDelegate(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SlidingMenuItemHolder(LayoutInflater.from(context).inflate(layoutId, parent, false), context);
    }

    @Override
    protected void onBindViewHolder(MenuItemBean item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((SlidingMenuItemHolder) holder).bind(item);
    }
}
