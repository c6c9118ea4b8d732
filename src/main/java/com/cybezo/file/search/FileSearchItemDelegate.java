package com.cybezo.file.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.holder.OfflineRunnable;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.permission.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

public class FileSearchItemDelegate extends ListAdapterDelegate<SearchItem> {
    private Context context;
    private Drawable dividerDrawable;
    protected OnSwipeMenuClickListener<SearchItem> swipeMenuListener;
    ItemClickListener<SearchItem> itemClickListener;
    private UserInfo userInfo;

    public FileSearchItemDelegate(Context context) {
        this.context = context;
        this.dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        this.userInfo = SettingProvider.getContact(context);
    }

    @Override
    protected Class getItemClass() {
        return SearchItem.class;
    }

    protected List<MenuItemBean> buildMenuItems(SearchItem item, int position) {
        List<MenuItemBean> menuItems = new ArrayList<>();
        Resources resources = context.getResources();
        BaseItem baseItem = item.getItem();
        //common use
        MenuItemBean commonUseItem = new MenuItemBean(context.getString(baseItem.is_frequently_used()
                ? R.string.delete_common_use
                : R.string.set_as_common_use));
        commonUseItem.setTextColor(resources.getColor(R.color.white));
        commonUseItem.setBgColor(resources.getColor(R.color.swipe_button_bg_common_use));
        menuItems.add(commonUseItem);

        if (PermissionsManager.canShare(baseItem.parsePermissions())) {
            //share
            MenuItemBean shareItem = new MenuItemBean(context.getString(R.string.share));
            shareItem.setTextColor(ContextCompat.getColor(context,
                    baseItem.isShareForbidden() ? R.color.swipe_button_text_disable : R.color.swipe_button_text));
            shareItem.setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share));
            menuItems.add(shareItem);
        }
        return menuItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup v) {
        return new SwipeViewHolder(context, v, new FileSearchInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.file_search_item, v, false)));
    }

    @Override
    protected void onBindViewHolder(final SearchItem item, final int position, RecyclerView.ViewHolder vh, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) vh;
        swipeViewHolder.setMenuItems(buildMenuItems(item, position));
        if (swipeMenuListener != null) {
            swipeViewHolder.setOnMenuClickListener(item, swipeMenuListener);
        }
        FileSearchInfoHolder holder = (FileSearchInfoHolder) swipeViewHolder.contentHolder;
        holder.bind(item);
        if (!item.getItem().isFolder()) {
            holder.bindDownloadTag(item.getItem(), userInfo, new OfflineRunnable((FileItem) item.getItem(), holder.downloadTagView, context));
        } else {
            holder.downloadTagView.setTag(item);
            holder.downloadTagView.setVisibility(View.GONE);
        }
        holder.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, item, position);
            }
        });
        holder.setBackground(dividerDrawable);
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<SearchItem> swipeMenuClickListener) {
        this.swipeMenuListener = swipeMenuClickListener;
    }

    public void setItemClickListener(ItemClickListener<SearchItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
