package com.cybezo.file.folderlist.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.model.item.BaseItem;
import com.cybezo.service.permission.PermissionsManager;

import java.util.List;

public class NoPermissionFileItemDelegate extends ListAdapterDelegate<BaseItem> {
    private Context context;
    private Drawable dividerDrawable;
    private long reviewId = -1;

    public NoPermissionFileItemDelegate(Context context, long reviewId) {
        this.context = context;
        dividerDrawable = ContextCompat.getDrawable(context
                , R.drawable.item_divider_space_folder_v2);
        this.reviewId = reviewId;
    }

    @Override
    protected void onBindViewHolder(BaseItem item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {

        FileInfoHolder fileInfoHolder = (FileInfoHolder) holder;

        ItemHolderTools.setItemName(context, item, fileInfoHolder.nameView);

        ItemHolderTools.setItemDescription(context, item
                , fileInfoHolder.dateView, PermissionsManager.isMissingPermissions(item));
        if (reviewId > 0 && !item.isFolder()) {
            ItemHolderTools.setItemIconForSize(context, item, fileInfoHolder.thumbView, reviewId, false);
        } else {
            ItemHolderTools.setItemIcon(context, item, fileInfoHolder.thumbView, PermissionsManager.isMissingPermissions(item));
        }
        fileInfoHolder.setBackground(dividerDrawable);
        fileInfoHolder.setMoreVisible(false);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FileInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.file_item, parent, false));
    }
}
