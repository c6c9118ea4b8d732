package com.cybezo.file.folderlist.adapters.delegates;

import android.content.Context;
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
import com.cybezo.file.folderlist.holder.RecentInfoHolder;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.permission.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

public class RecentUseDelegate extends ListAdapterDelegate<RecentItem> {
    private Context context;
    protected OnSwipeMenuClickListener<RecentItem> swipeMenuClickListener;

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<RecentItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    private Drawable divider;
    private UserInfo userInfo;

    public RecentUseDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        userInfo = SettingProvider.getContact(context);
    }

    private List<MenuItemBean> getMenuItems(final RecentItem item, final int position) {
        List<MenuItemBean> menus = new ArrayList<MenuItemBean>();
        menus.add(new MenuItemBean(context.getString(item.is_frequently_used() ? R.string.delete_common_use : R.string.set_as_common_use))
                .setTextColor(ContextCompat.getColor(context, R.color.white))
                .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use)));
        FileItem fileItem = item.getFileItem();
        if (PermissionsManager.canShare(fileItem.parsePermissions())) {
            menus.add(new MenuItemBean(context.getString(R.string.share))
                    .setTextColor(ContextCompat.getColor(context, fileItem.isShareForbidden() ? R.color.swipe_button_text_disable : R.color.swipe_button_text))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share)));
        }
        return menus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.recent_item, parent, false);
        return new SwipeViewHolder(context, parent, new RecentInfoHolder(view));
    }

    ItemClickListener<RecentItem> itemClickListener;

    @Override
    protected void onBindViewHolder(final RecentItem data, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = ((SwipeViewHolder) holder);
        swipeViewHolder.setMenuItems(getMenuItems(data, position));
        if (swipeMenuClickListener != null)
            swipeViewHolder.setOnMenuClickListener(data, swipeMenuClickListener);
        final RecentInfoHolder holder1 = (RecentInfoHolder) swipeViewHolder.contentHolder;
        holder1.bindRecentItem(data);
        holder1.bindDownloadTag(data.getFileItem(), userInfo, new OfflineRunnable(data.getFileItem(), holder1.downloadTagView, context));
        holder1.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, data, position);
            }
        });
        holder1.setBackground(divider);
    }


    public void setItemClickListener(ItemClickListener<RecentItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
