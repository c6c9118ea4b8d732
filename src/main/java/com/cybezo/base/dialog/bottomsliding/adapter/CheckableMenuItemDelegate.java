/*
 * Adapter delegate that creates CheckableMenuItemHolder rows from the checkable menu layout and
 * binds CheckableMenuItemBean items into them.
 */
package com.cybezo.base.dialog.bottomsliding.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.base.R;
import com.cybezo.base.common.CheckableMenuItemBean;
import com.cybezo.base.dialog.bottomsliding.CheckableMenuItemHolder;
import com.cybezo.difflist.ListAdapterDelegate;

import java.util.List;

public class CheckableMenuItemDelegate extends ListAdapterDelegate<CheckableMenuItemBean> {
    private final Context context;

    public CheckableMenuItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated against parent without attaching, so the row gets layout params from the
        // RecyclerView while the RecyclerView adds it itself.
        return new CheckableMenuItemHolder(LayoutInflater.from(context).inflate(R.layout.checkable_menu_item_delegate, parent, false), context);
    }

    /**
     * The cast holds because the holder comes from this delegate's onCreateViewHolder.
     */
    @Override
    protected void onBindViewHolder(CheckableMenuItemBean item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((CheckableMenuItemHolder) holder).bind(item);
    }
}
