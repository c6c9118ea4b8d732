package com.cybezo.process.collection.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.file.transfer.holder.CollectionUploadHolder;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.model.transfer.UploadState;
import com.cybezo.msg.R;
import com.cybezo.process.collection.upload.CollectionUploadHelper;

import java.util.List;

public class CollectionUploadItemDelegate extends ListAdapterDelegate<CollectionUploadRecord> {
    protected Context context;
    protected Drawable dividerDrawable;

    public CollectionUploadItemDelegate(Context context) {
        this.context = context;
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    public boolean isForViewType(Object items) {
        return items instanceof CollectionUploadRecord;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.filelist_upload_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(final CollectionUploadRecord item, int adapterPosition, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(item);
        viewHolder.setBackground(dividerDrawable);
    }

    class ViewHolder extends BaseItemHolder {
        private FileInfoHolder fileInfoHolder;
        private CollectionUploadHolder uploadHolder;
        private ViewSwitcher switcher;
        private CollectionUploadRecord record;

        public ViewHolder(View itemView) {
            super(itemView);
            switcher = (ViewSwitcher) itemView.findViewById(R.id.switcher);
            fileInfoHolder = new FileInfoHolder(context, itemView);
            uploadHolder = new CollectionUploadHolder(context, itemView);
        }

        private void bind(final CollectionUploadRecord record) {
            this.record = record;
            setBackground(dividerDrawable);
            setClickable(false);
            if (record.getState().equals(UploadState.succeed)) {
                fileInfoHolder.bindItemFull(record.fileItem, false, true, true);
                bindFileIcon(fileInfoHolder.thumbView, record.fileItem);
                bindFileInfo(fileInfoHolder.dateView, record.fileItem);
                setMoreVisible(false);
                switcher.setDisplayedChild(1);
            } else {
                uploadHolder.bind(record);
                uploadHolder.setCloseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CollectionUploadHelper.INSTANCE.cancelRecord(record);
                    }
                });
                uploadHolder.setStateListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finished records are resumed when paused or failed; running ones are paused
                        if (UploadState.isFinished(record.getState()) && !UploadState.isWaitingForNet(record.getState())) {
                            if ((UploadState.isPaused(record.getState()) || UploadState.isFailed(record.getState())) && !UploadState.isWaitingForNet(record.getState())) {
                                CollectionUploadHelper.INSTANCE.uploadRecord(record);
                            }
                        } else {
                            CollectionUploadHelper.INSTANCE.pauseRecord(record);
                        }
                    }
                });
                switcher.setDisplayedChild(0);
            }
        }

        private void bindFileInfo(TextView dateView, FileItem item) {
            if (item.is_deleted()) {
                dateView.setText(context.getString(R.string.file_has_been_removed_or_deleted));
            } else if (item.created_at > 0) {
                StringBuilder builder = new StringBuilder();
                builder.append(SystemHelper.formatFileSize(item.size));
                if (item.modified_at != 0) {
                    builder.append(", ");
                    builder.append(TimeUtils.formatRelativeDateTime(context.getResources(), item.modified_at));
                } else if (item.created_at != 0) {
                    builder.append(", ");
                    builder.append(TimeUtils.formatRelativeDateTime(context.getResources(), item.created_at));
                }
                dateView.setText(builder.toString());
            } else {
                dateView.setText(context.getString(R.string.file_has_been_removed_or_deleted));
            }
        }

        private void bindFileIcon(ImageView imageView, FileItem item) {
            int res = ImageLoaderHelper.getFileTypeIconRes(FileIconUtils.getFileTypeByName(item.getName()));
            ImageLoaderHelper.getInstance(context).cancelDisplay(imageView);
            imageView.setImageResource(res);
        }
    }
}
