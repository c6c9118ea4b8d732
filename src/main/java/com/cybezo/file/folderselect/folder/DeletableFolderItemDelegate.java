/*
 * Binds folder rows that carry a delete button. A tap on that button is reported to a listener set
 * by the owner, with the row's position and item.
 */
package com.cybezo.file.folderselect.folder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.folderselect.OnItemDeleteButtonClickListener;
import com.cybezo.model.item.BaseItem;
import com.cybezo.service.permission.PermissionsManager;

import java.util.List;

public class DeletableFolderItemDelegate extends ListAdapterDelegate<BaseItem> {
    private Context context;
    private Drawable divider;
    private OnItemDeleteButtonClickListener deleteButtonClickListener;

    public DeletableFolderItemDelegate(Context context) {
        this.context = context;
        // Loaded once and set as the background of every bound row.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    public void setDeleteButtonClickListener(OnItemDeleteButtonClickListener deleteButtonClickListener) {
        this.deleteButtonClickListener = deleteButtonClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Each row is inflated from the deletable-folder layout, and its views are looked up once
        // in the holder.
        return new DeletableItemHolder(LayoutInflater.from(context).inflate(R.layout.deletable_folder_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(final BaseItem item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        final DeletableItemHolder itemHolder = (DeletableItemHolder) holder;
        ItemHolderTools.setItemName(context, item, itemHolder.nameView);
        // The icon also reflects whether the item is missing permissions.
        ItemHolderTools.setItemIcon(context, item, itemHolder.thumbView, PermissionsManager.isMissingPermissions(item));
        itemHolder.setBackground(divider);
        // A new listener is set on every bind, so a recycled row always reports the item it
        // currently shows. With no listener registered, taps do nothing.
        itemHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteButtonClickListener != null) {
                    // the holder's current position: earlier rows may have been removed since binding
                    int current = itemHolder.getAdapterPosition();
                    // Once the holder is detached, getAdapterPosition returns NO_POSITION, and the
                    // position from binding is reported instead.
                    deleteButtonClickListener.onItemDeleteClick(current != RecyclerView.NO_POSITION ? current : position, item);
                }
            }
        });
    }

    /**
     * Holds the thumbnail, name and delete button of one row.
     */
    static class DeletableItemHolder extends BaseItemHolder {
        final ImageView thumbView;
        final TextView nameView;
        final View deleteView;

        DeletableItemHolder(View view) {
            super(view);
            thumbView = (ImageView) view.findViewById(R.id.album_thumb);
            nameView = (TextView) view.findViewById(R.id.album_name);
            deleteView = view.findViewById(R.id.delete_button);
        }
    }
}
