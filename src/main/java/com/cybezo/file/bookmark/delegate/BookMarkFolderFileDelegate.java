package com.cybezo.file.bookmark.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.file.folderlist.holder.OfflineRunnable;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.permission.PermissionsManager;

public class BookMarkFolderFileDelegate extends BookMarkBaseItemDelegate {

    private Drawable divider;
    private UserInfo user;
    private Context context2;

    public BookMarkFolderFileDelegate(Context context) {
        super(context);
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        user = SettingProvider.getContact(context);
        context2 = context;
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return new FileInfoHolder(getContext(), LayoutInflater.from(getContext()).inflate(R.layout.file_item, parent, false));
    }

    @Override
    protected void bindItem(final BookMarkItem item, final int position, RecyclerView.ViewHolder holder) {
        if (holder instanceof FileInfoHolder) {
            FileInfoHolder fileHolder = (FileInfoHolder) holder;
            BaseItem baseItem = item.getItem();
            fileHolder.bindItemWithFlags(baseItem, false, true);
            ItemHolderTools.setItemLocation(getContext(), baseItem, fileHolder.dateView, fileHolder.dateView, false, PermissionsManager.isMissingPermissions(baseItem));
            if (item.getItem() == null) {
                fileHolder.nameView.setText(item.getItem_name());
                fileHolder.thumbView.setImageResource(R.drawable.vector_type_file_no_permission);
            }


            if (baseItem != null && !baseItem.isFolder()) {
                fileHolder.bindDownloadTag(baseItem, user, new OfflineRunnable((FileItem) baseItem, fileHolder.downloadTagView, context2));
            } else {
                fileHolder.downloadTagView.setTag(item);
                fileHolder.downloadTagView.setVisibility(View.GONE);
            }
            if (baseItem != null) {
                fileHolder.setAntiVirusVisible(baseItem.is_encrypted);
            }
            fileHolder.setBackground(decorateDrawable(item, divider));
            fileHolder.setMoreVisible(true);
            fileHolder.setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, item, position);
                    }
                }
            });
        }
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof BookMarkItem && ((BookMarkItem) item).isType(BookMarkType.file, BookMarkType.folder);
    }

    ItemClickListener<BookMarkItem> clickListener;

    public void setItemClickListener(ItemClickListener<BookMarkItem> clickListener) {
        this.clickListener = clickListener;
    }
}
