/*
 * Adapter delegate that inflates file_item rows as ReviewFileInfoHolder instances carrying the
 * review id, binds each BaseItem to them and gives every row a shared divider background.
 */
package com.cybezo.review.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.item.BaseItem;
import com.cybezo.msg.R;

import java.util.List;

public class ReviewFileItemDelegate extends ListAdapterDelegate<BaseItem> {


    private Context context;
    private Drawable divider;
    private long reviewId;

    public ReviewFileItemDelegate(Context context, long reviewId) {
        this.context = context;
        // Loaded once in the constructor, and the same drawable instance is set on every bound
        // row.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        this.reviewId = reviewId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ReviewFileInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.file_item, parent, false), reviewId);
    }

    @Override
    protected void onBindViewHolder(BaseItem item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // This cast holds because onCreateViewHolder only ever creates ReviewFileInfoHolder.
        ReviewFileInfoHolder holder1 = (ReviewFileInfoHolder) holder;
        holder1.bindItem(item);
        holder1.setBackground(divider);
    }

    @Override
    protected Class getItemClass() {
        return BaseItem.class;
    }


}
