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
import com.cybezo.ext.AppDebug;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.file.folderlist.holder.OfflineRunnable;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.permission.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

public class FileItemDelegate extends ListAdapterDelegate<BaseItem> {
    private Context context;
    private Drawable normalDivider;
    private Drawable selectDivider;
    protected boolean swipeEnabled;
    ItemClickListener<BaseItem> itemClickListener;
    protected OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener;
    MultiSelectPresenter<BaseItem> multiSelectPresenter;
    private UserInfo userInfo;

    @Override
    protected RecyclerView.ViewHolder getContentHolder(RecyclerView.ViewHolder vh) {
        return getInfoHolder(vh);
    }

    public FileItemDelegate(Context context) {
        this(context, true);
    }

    public FileItemDelegate(Context context, boolean swipeEnabled) {
        this.context = context;
        this.swipeEnabled = swipeEnabled;
        normalDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        selectDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_select_v2);
        userInfo = SettingProvider.getContact(context);
    }

    protected List<MenuItemBean> createSwipeMenuItems(BaseItem item, int position){
        List<MenuItemBean> list = new ArrayList<>();
        Resources resources = context.getResources();
        list.add(new MenuItemBean(context.getString(item.is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use))
                .setTextColor(resources.getColor(R.color.white))
                .setBgColor(resources.getColor(R.color.swipe_button_bg_common_use)));
        if(PermissionsManager.canShare(item.parsePermissions())){
            list.add(new MenuItemBean(context.getString(R.string.share))
                    .setTextColor(ContextCompat.getColor(context, item.isShareForbidden() ? R.color.swipe_button_text_disable : R.color.swipe_button_text) )
                    .setBgColor(ContextCompat.getColor(context,R.color.swipe_button_bg_share)));
        }
        return list;
    }

    protected FileInfoHolder getInfoHolder(RecyclerView.ViewHolder vh){
        return   (FileInfoHolder) ((SwipeViewHolder) vh).contentHolder;
    }

    @Override
    protected void onBindViewHolder(final BaseItem item, final  int position, RecyclerView.ViewHolder vh, List<Object> list) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) vh;
        if(!isMultiSelecting()) {
            if (swipeEnabled) {
                swipeViewHolder.setMenuItems(createSwipeMenuItems(item, position));
            }
            if (swipeMenuClickListener != null)
                swipeViewHolder.setOnMenuClickListener(item, swipeMenuClickListener);
        }

        swipeViewHolder.setSwipeEnabled(!isMultiSelecting());

        // create or update extra views;
        final FileInfoHolder holder = getInfoHolder(swipeViewHolder);
        holder.bindItem(item);
        AppDebug.debug("OFFLINE","执行item界面更新");
        if(!item.isFolder()){
            holder.bindDownloadTag(item, userInfo,new OfflineRunnable((FileItem) item, holder.downloadTagView, context));
        }else {
            holder.downloadTagView.setTag(item);
            holder.downloadTagView.setVisibility(View.GONE);
        }
        holder.setBackground(isMultiSelecting() ? selectDivider : normalDivider);
        holder.setMoreClickListener(isMultiSelecting() || !swipeEnabled ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, item, position);
            }
        });
        if (swipeEnabled) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (multiSelectPresenter != null) {
                        multiSelectPresenter.toggleSelectMode();
                        if (multiSelectPresenter.isSelectMode())
                            multiSelectPresenter.setItemSelected(item, true);
                    }
                    return true;
                }
            });
        } else {
            holder.itemView.setOnLongClickListener(null);
        }


        holder.setMoreVisible(swipeEnabled);
        holder.setSelectMode(isMultiSelecting());
        holder.setAntiVirusVisible(item.is_encrypted);

        if (isMultiSelecting()) {
            holder.setCheckedWithListener(multiSelectPresenter.isItemSelected(item), new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    multiSelectPresenter.setItemSelected(item, isChecked);
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.toggleChecked();
                }
            });

        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemClickListener<BaseItem> listener = getItemClickListener();
                    if (listener != null)
                        listener.onItemClick(v, item, position);
                }
            });
        }


    }

    private boolean isMultiSelecting() {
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
