package com.cybezo.file.folderlist.trash;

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
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.permission.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

public class TrashItemDelegate extends ListAdapterDelegate<BaseItem> {
    private Context context;
    ItemClickListener<BaseItem> itemClickListener;

    private Drawable normalDivider;
    private Drawable selectDivider;

    private UserInfo currentUser;
    protected boolean swipeEnabled;
    protected OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener;
    MultiSelectPresenter<BaseItem> multiSelectPresenter;


    public TrashItemDelegate(Context context) {
        this(context, true);
    }

    public TrashItemDelegate(Context context, boolean swipeEnabled) {
        this.context = context;
        this.swipeEnabled = swipeEnabled;
        normalDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        selectDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_select_v2);
        currentUser = SettingProvider.getContact(context);
    }

    protected List<MenuItemBean> createMenuItems(final BaseItem item, final int position) {
        List<MenuItemBean> result = new ArrayList<>();
        Resources resources = context.getResources();
        if (PermissionsManager.canRestore(item.parsePermissions())) {
            result.add(new MenuItemBean(context.getString(R.string.restore))
                    .setTextColor(resources.getColor(R.color.white))
                    .setBgColor(resources.getColor(R.color.swipe_button_bg_restore))
            );
        }
        result.add(new MenuItemBean(context.getString(currentUser.equals(item.owned_by) ? R.string.cleanTrash : R.string.delete_record))
                .setTextColor(resources.getColor(R.color.white))
                .setBgColor(resources.getColor(R.color.swipe_button_bg_delete)));
        return result;
    }

    @Override
    protected void onBindViewHolder(final BaseItem item, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        if (!isInSelectMode()) {
            if (swipeEnabled) {
                swipeViewHolder.setMenuItems(createMenuItems(item, position));
            }
            if (swipeMenuClickListener != null) {
                swipeViewHolder.setOnMenuClickListener(item, swipeMenuClickListener);
            }
        }
        swipeViewHolder.setSwipeEnabled(!isInSelectMode());
        final FileInfoHolder fileInfoHolder = (FileInfoHolder) swipeViewHolder.contentHolder;
        fileInfoHolder.bindItemWithFlags(item, false, false);
        fileInfoHolder.setDownloadTagVisible(false);
        fileInfoHolder.setBackground(isInSelectMode() ? selectDivider : normalDivider);
        fileInfoHolder.setMoreClickListener(!isInSelectMode() && swipeEnabled ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, item, position);
            }
        } : null);
        if (swipeEnabled) {
            fileInfoHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (multiSelectPresenter != null) {
                        multiSelectPresenter.toggleSelectMode();
                        if (multiSelectPresenter.isSelectMode()) {
                            multiSelectPresenter.setItemSelected(item, true);
                        }
                        return true;
                    }
                    return true;
                }
            });
        } else {
            fileInfoHolder.itemView.setOnLongClickListener(null);
        }
        fileInfoHolder.setMoreVisible(swipeEnabled);

        fileInfoHolder.setSelectMode(isInSelectMode());
        if (isInSelectMode()) {
            fileInfoHolder.setCheckedWithListener(multiSelectPresenter.isItemSelected(item), new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    multiSelectPresenter.setItemSelected(item, isChecked);
                }
            });
            fileInfoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileInfoHolder.toggleChecked();
                }
            });
        } else {
            fileInfoHolder.itemView.setOnClickListener(null);
        }

    }

    // Selection mode only applies when swiping is enabled for this delegate
    private boolean isInSelectMode() {
        return multiSelectPresenter != null && multiSelectPresenter.isSelectMode() && swipeEnabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SwipeViewHolder(context, parent, new FileInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.file_item, parent, false)));
    }

    public void setItemClickListener(ItemClickListener<BaseItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    public void setMultiSelectPresenter(MultiSelectPresenter<BaseItem> multiSelectPresenter) {
        this.multiSelectPresenter = multiSelectPresenter;
    }
}
