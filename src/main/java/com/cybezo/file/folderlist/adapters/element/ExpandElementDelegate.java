package com.cybezo.file.folderlist.adapters.element;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ExpandArrowItemHolder;

import java.util.List;

public abstract  class ExpandElementDelegate extends ListAdapterDelegate<ExpandElement> implements ItemClickListener<ExpandElement> {
    private Context context;

    public ExpandElementDelegate(Context ctx) {
        this.context = ctx;
    }

    @Override
    protected void onBindViewHolder(final ExpandElement element, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((ExpandArrowItemHolder) holder).bind(
                (element.expand ? context.getString(R.string.collapse) : context.getString(R.string.menu_drop_view_all, element.count)),
                element.expand,
                element.textColor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, element, position);
            }
        });
        if (holder.itemView instanceof LinearLayout) {
            ((LinearLayout) holder.itemView).setGravity(element.getGravity());
        }
        if (element.getBackground() != null) {
            holder.itemView.setBackgroundResource(element.getBackground());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.folder_home_expand_item, parent, false);
        return new ExpandArrowItemHolder(view);
    }

    @Override
    protected Class getItemClass() {
        return ExpandElement.class;
    }
}
