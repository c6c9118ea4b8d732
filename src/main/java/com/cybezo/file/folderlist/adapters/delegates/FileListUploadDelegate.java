package com.cybezo.file.folderlist.adapters.delegates;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.file.transfer.holder.UploadRecordHolder;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.transfer.UploadState;

import java.util.ArrayList;
import java.util.List;

public class FileListUploadDelegate extends ListAdapterDelegate<NewUploadRecord> {
    private Context context;
    private Drawable divider;
    ItemClickListener<BaseItem> itemClickListener;

    public FileListUploadDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }


    protected List<MenuItemBean> getMenuItems(BaseItem item) {
        List<MenuItemBean> menus = new ArrayList<>();
        Resources resources = context.getResources();
        //新增常用使用菜单
        menus.add(new MenuItemBean(context.getString(item.is_frequently_used ? R.string.delete_common_use :
                R.string.set_as_common_use))
                .setTextColor(resources.getColor(R.color.white))
                .setBgColor(resources.getColor(R.color.swipe_button_bg_common_use)));

        //添加分享
        menus.add(new MenuItemBean(context.getString(R.string.share))
                .setTextColor(resources.getColor(R.color.white))
                .setBgColor(resources.getColor(R.color.swipe_button_bg_share)));

        return menus;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.filelist_upload_item, parent, false);
        return new SwipeViewHolder(context, parent, new FileUploadViewHolder(context, view));
    }

    @Override
    protected void onBindViewHolder(NewUploadRecord data, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = ((SwipeViewHolder) holder);

        if (data.getState().equals(UploadState.succeed)) {
            swipeViewHolder.setMenuItems(getMenuItems(data.fileItem));
        } else {
            swipeViewHolder.setMenuItems();
        }
        ((FileUploadViewHolder) swipeViewHolder.contentHolder).bind(data, position);
        ((FileUploadViewHolder) swipeViewHolder.contentHolder).setBackground(divider);
    }

    public void setItemClickListener(ItemClickListener<BaseItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    class FileUploadViewHolder extends BaseItemHolder {
        private ViewSwitcher switcher;
        private FileInfoHolder fileInfoHolder;
        private UploadRecordHolder uploadRecordHolder;
        private NewUploadRecord uploadRecord;

        public FileUploadViewHolder(Context context, View view) {
            super(view);
            switcher = (ViewSwitcher) view.findViewById(R.id.switcher);
            fileInfoHolder = new FileInfoHolder(context, view);
            uploadRecordHolder = new UploadRecordHolder(context, view);

        }

        private void bind(final NewUploadRecord record, final int position) {
            this.uploadRecord = record;
            if (record.getState().equals(UploadState.succeed)) {
                fileInfoHolder.bindItem(record.fileItem);
                switcher.setDisplayedChild(1);
                fileInfoHolder.setMoreClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, record.fileItem, position);
                    }
                });
            } else {
                uploadRecordHolder.bind(record);

                uploadRecordHolder.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UploadHelper.instance.cancelRecord(record);
                    }
                });
                uploadRecordHolder.setStateListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finished uploads are resumed when paused or failed; running ones are paused
                        if (UploadState.isFinished(record.getState())&&!UploadState.isWaitingForNet(record.getState())) {
                            if ((UploadState.isPaused(record.getState()) || UploadState.isFailed(record.getState()))&&!UploadState.isWaitingForNet(record.getState())) {
                                UploadHelper.instance.uploadRecord(record);
                            }
                        } else {
                            UploadHelper.instance.pauseRecord(record);
                        }
                    }
                });
                switcher.setDisplayedChild(0);
            }
        }
    }
}
