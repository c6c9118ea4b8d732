package com.cybezo.file.folderlist.adapters.delegates;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.model.transfer.NewOfflineItem;

import java.util.ArrayList;
import java.util.List;

public class OfflineItemDelegate extends ListAdapterDelegate<NewOfflineItem> {

    ItemClickListener<NewOfflineItem> itemClickListener;

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof NewOfflineItem;
    }

    protected OnSwipeMenuClickListener<NewOfflineItem> swipeMenuClickListener;
    private Context context;
    private Drawable divider;
    private Drawable selectDivider;

    public OfflineItemDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        selectDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_select_v2);
    }

    protected List<MenuItemBean> getMenuItems(NewOfflineItem item, final int position) {
        List<MenuItemBean> menus = new ArrayList<>();

        Resources resources = context.getResources();
        //移除离线菜单
        menus.add(new MenuItemBean(context.getString(R.string.cancel_offline))
                .setTextColor(resources.getColor(R.color.white))
                .setBgColor(resources.getColor(R.color.swipe_button_bg_cancel_offline)));

        //更新菜单
        menus.add(new MenuItemBean(context.getString(R.string.update))
                .setTextColor(resources.getColor(R.color.white))
                .setBgColor(resources.getColor(R.color.swipe_button_bg_update)));
        return menus;
    }

    MultiSelectPresenter<NewOfflineItem> multiSelectPresenter;

    private boolean isMultiSelecting() {
        return multiSelectPresenter != null && multiSelectPresenter.isSelectMode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_item, parent, false);
        return new SwipeViewHolder(context, parent, new FileInfoHolder(context, view));
    }

    @Override
    protected void onBindViewHolder(final NewOfflineItem data, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = ((SwipeViewHolder) holder);
        swipeViewHolder.setMenuItems(getMenuItems(data, position));
        if (swipeMenuClickListener != null)
            swipeViewHolder.setOnMenuClickListener(data, swipeMenuClickListener);
        swipeViewHolder.setSwipeEnabled(!isMultiSelecting());
        final FileInfoHolder holder1 = (FileInfoHolder) swipeViewHolder.contentHolder;
        holder1.bindItem(data.fileItem);
        holder1.setDownloadTagVisible(true);
        holder1.setMoreClickListener(isMultiSelecting() ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, data, position);
            }
        });
        holder1.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (multiSelectPresenter != null) {
                    multiSelectPresenter.toggleSelectMode();
                    if (multiSelectPresenter.isSelectMode()) {
                        multiSelectPresenter.setItemSelected(data, true);
                    }
                    return true;
                }
                return true;
            }
        });
        holder1.setAntiVirusVisible(data.fileItem.is_need_behavior_review);
        holder1.setBackground(isMultiSelecting() ? selectDivider : divider);
        holder1.setSelectMode(isMultiSelecting());
        if (isMultiSelecting()) {
            holder1.setCheckedWithListener(multiSelectPresenter.isItemSelected(data), new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    multiSelectPresenter.setItemSelected(data, isChecked);
                }
            });
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder1.toggleChecked();
                }
            });
        } else {
            holder1.itemView.setOnClickListener(null);
        }
    }


    public void setItemClickListener(ItemClickListener<NewOfflineItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<NewOfflineItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }


    public void setMultiSelectPresenter(MultiSelectPresenter<NewOfflineItem> multiSelectPresenter) {
        this.multiSelectPresenter = multiSelectPresenter;
    }
}
