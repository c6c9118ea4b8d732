package com.cybezo.file.comments.file;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.service.permission.PermissionsManager;

public class FileCommentInfoHolder {
    private Context context;

    public ImageView thumbnail;
    public TextView nameText;
    public TextView dateText;
    private ImageView moreButton;
    private TextView pathText;
    private View fileItemArea;
    private View pathArea;
    private View rootView;

    public FileCommentInfoHolder(View convertView) {
        rootView = convertView;
        context = convertView.getContext();
        thumbnail = (ImageView) convertView.findViewById(R.id.album_thumb);
        nameText = (TextView) convertView.findViewById(R.id.album_name);
        dateText = (TextView) convertView.findViewById(R.id.album_date);
        moreButton = (ImageView) convertView.findViewById(R.id.item_more);
        pathText = (TextView) convertView.findViewById(R.id.path);
        fileItemArea = convertView.findViewById(R.id.file_item_area);
        pathArea = convertView.findViewById(R.id.path_area);

        moreButton.setImageResource(R.drawable.vector_list_arrow);
    }


    public void bindItem(BaseItem itemData) {
        if (itemData == null) {
            return;
        }
        if (nameText != null) {
            nameText.setText(itemData.name);
        }
        bindInfo(itemData);
        bindThumbnail(itemData);
        ItemHolderTools.setItemLocation(context, itemData, pathArea, pathText, true, PermissionsManager.isMissingPermissions(itemData));
    }

    public void setItemClickListeners(View.OnClickListener listener, View.OnClickListener pathListener) {
        fileItemArea.setOnClickListener(listener);
        pathArea.setOnClickListener(pathListener);
    }

    protected void bindInfo(BaseItem itemData) {
        ItemHolderTools.setItemDescription(context, itemData, dateText, PermissionsManager.isMissingPermissions(itemData));
    }

    protected void bindThumbnail(BaseItem itemData) {
        if (itemData instanceof FileItem) {
            FileItem fileItem = (FileItem) itemData;
            if (thumbnail != null) {
                String imageKey = fileItem.getFile_version_key();
                if (fileItem.isSmall_thumbnail_generated()) {
                    imageKey = fileItem.getFile_version_key();
                }

                int defaultResId = ImageLoaderHelper.getFileTypeIconRes(FileIconUtils.getItemFileType(fileItem));
                if (FileIconUtils.supportsThumbnail(context, fileItem)) {
                    ImageLoaderHelper.getInstance(context).displayThumbnail(thumbnail, imageKey, fileItem.id, defaultResId);
                } else {
                    ImageLoaderHelper.getInstance(context).cancelDisplay(thumbnail);
                    thumbnail.setImageResource(defaultResId);
                }
            }
        } else if (itemData instanceof FolderItem) {
            FolderItem folder = (FolderItem) itemData;
            if (folder.isCollaberFolder()) {
                if (folder.isExternalCollabFolder()) {
                    thumbnail.setImageResource(R.drawable.vector_type_folder_collab_external);
                } else {
                    thumbnail.setImageResource(R.drawable.vector_type_folder_collab_inside);
                }
            } else {
                thumbnail.setImageResource(R.drawable.vector_type_folder_personal);
            }
        }
    }


}
