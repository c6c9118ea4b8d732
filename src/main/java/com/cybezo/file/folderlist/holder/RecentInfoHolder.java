package com.cybezo.file.folderlist.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.widget.view.AutoFitPathTextView;

public class RecentInfoHolder extends BaseItemHolder {
    public Context context;

    public ImageView thumbView;
    public TextView nameView;
    public AutoFitPathTextView pathView;
    public ImageView downloadTagView;
    public ImageView antiVirusView;

    public RecentInfoHolder(View convertView) {
        super(convertView);
        context = convertView.getContext();
        thumbView = (ImageView) convertView.findViewById(R.id.album_thumb);
        nameView = (TextView) convertView.findViewById(R.id.album_name);
        pathView = (AutoFitPathTextView) convertView.findViewById(R.id.album_path);
        downloadTagView = (ImageView) convertView.findViewById(R.id.iv_download_tag);
        antiVirusView= (ImageView) convertView.findViewById(R.id.iv_anti_virus);
    }

    private RecentItem recentItem;

    public void bindRecentItem(RecentItem item) {
        recentItem=item;
        if (item == null)
            return;
        ItemHolderTools.setItemName(context, item.getFileItem(), nameView);
        ItemHolderTools.setItemIcon(context, item.getFileItem(), thumbView,PermissionsManager.isMissingPermissions(item.getFileItem()));
        ItemHolderTools.setRecentItemPath(context, item, pathView,PermissionsManager.isMissingPermissions(item.getFileItem()));
        antiVirusView.setVisibility(item.getFileItem().is_encrypted?View.VISIBLE:View.GONE);
        setMoreVisible(true);
    }

    @Override
    public void setMoreVisible(boolean visibility) {
        super.setMoreVisible(visibility);
        if (visibility) {
            setMoreEnabled(!PermissionsManager.isMissingPermissions(recentItem.getFileItem()));
        }
    }

    public void bindDownloadTag(BaseItem item, UserInfo currentUser, OfflineRunnable runnable) {
        if (downloadTagView != null)
            ItemHolderTools.setItemPreviewThumbnail(context, currentUser, item, downloadTagView, runnable);
    }
}
