package com.cybezo.file.folderlist.adapters.delegates;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.holder.CollaberItemHolder;
import com.cybezo.model.user.Collaber;

import java.util.List;

public abstract class CollaberItemDelegate extends ListAdapterDelegate<Collaber>implements ItemClickListener<Collaber> {
    private Context context;
    private final Drawable divider;

    public CollaberItemDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);

    }

    @Override
    protected void onBindViewHolder(final  Collaber item, final int position, RecyclerView.ViewHolder vh, List<Object> list) {
        CollaberItemHolder holder = (CollaberItemHolder) vh;
        holder.bindCollaber(item, divider);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v,item , position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false);
        return new CollaberItemHolder(view);
    }

    @Override
    protected Class getItemClass() {
        return Collaber.class;
    }
}
