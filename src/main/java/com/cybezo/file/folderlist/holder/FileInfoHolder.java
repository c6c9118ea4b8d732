package com.cybezo.file.folderlist.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.framework.view.ClipLabels;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.file.R;
import com.cybezo.model.Tag;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.permission.PermissionsManager;

import java.util.List;

public final class FileInfoHolder extends BaseItemHolder {
    public Context context;
    public BaseItem item;
    public ImageView thumbView;
    public ImageView antiVirusView;
    public TextView nameView;
    public TextView dateView;
    public ImageView downloadTagView;
    private CheckBox checkBox2;
    private ClipLabels labelsView;
    private TextView fromView;

    public void applyDisplayMode(boolean inList) {
        setViewsEnabled(inList, thumbView, nameView, dateView, checkBox2, downloadTagView, labelsView, fromView);
    }

    public void setSelectMode(boolean isSelectMode) {
        if (checkBox2 != null)
            checkBox2.setVisibility(isSelectMode ? View.VISIBLE : View.GONE);
        if (moreView != null) {
            moreView.setClickable(!isSelectMode);
        }
    }

    public FileInfoHolder(Context mContext, View convertView) {
        super(convertView);
        context = mContext;
        thumbView = (ImageView) convertView.findViewById(R.id.album_thumb);
        antiVirusView = (ImageView) convertView.findViewById(R.id.iv_anti_virus);
        nameView = (TextView) convertView.findViewById(R.id.album_name);
        dateView = (TextView) convertView.findViewById(R.id.album_date);
        checkBox2 = (CheckBox) convertView.findViewById(R.id.radioSelected);
        downloadTagView = (ImageView) convertView.findViewById(R.id.iv_download_tag);
        labelsView = (ClipLabels) convertView.findViewById(R.id.label);
        fromView = (TextView) convertView.findViewById(R.id.tv_from);
        setCheckBoxVisible2(false);
    }

    public void bindItem(BaseItem item) {
        bindItemWithFlags(item, true, false);
    }

    public void bindItemWithFlags(BaseItem item, boolean displayTags, boolean showLastest) {
        bindItemFull(item, displayTags, showLastest, false);
    }

    public void bindItemFull(BaseItem item, boolean displayTags, boolean showLastest, boolean hideIcon) {
        this.item = item;
        if (item == null)
            return;

        ItemHolderTools.setItemName(context, item, nameView);
        if (!showLastest) {
            ItemHolderTools.setItemDescription(context, item, dateView, PermissionsManager.isMissingPermissions(item));
        }
        if (!hideIcon) {
            if ((item instanceof FileItem)) {
                ItemHolderTools.setItemIcon(context, item, thumbView, PermissionsManager.isMissingPermissions(item));
            } else if ((item instanceof FolderItem)) {
                ItemHolderTools.setItemIcon(context, item, thumbView, PermissionsManager.isMissingPermissions(item));
            }
        }
        if (displayTags)
            setTags(item.getTags());
        else
            setTags((List<Tag>) null);
    }

    public void setAntiVirusVisible(boolean visibility) {
        antiVirusView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMoreVisible(boolean visibility) {
        super.setMoreVisible(visibility);
        if (visibility) {
            if (item == null)
                setMoreEnabled(false);
            else {
                setMoreEnabled(!PermissionsManager.isMissingPermissions(item));
            }
        }
    }


    public void setLabelsVisible(boolean visibility) {
        if (labelsView != null)
            labelsView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void setCheckedWithListener(boolean isChecked, CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        setCheckBoxVisible2(true);
        if (checkBox2 != null) {
            checkBox2.setOnCheckedChangeListener(null);
            checkBox2.setChecked(isChecked);
            checkBox2.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }


    private void setCheckBoxVisible2(boolean checkBoxVisible) {
        if (checkBox2 != null)
            checkBox2.setVisibility(checkBoxVisible ? View.VISIBLE : View.GONE);
    }

    public void toggleChecked() {
        if (checkBox2 != null)
            checkBox2.setChecked(!checkBox2.isChecked());
    }

    public void setDownloadTagVisible(boolean downloadTagVisible) {
        if (downloadTagView != null)
            downloadTagView.setVisibility(downloadTagVisible ? View.VISIBLE : View.GONE);
    }

    public void bindDownloadTag(BaseItem item, UserInfo currentUser, OfflineRunnable runnable) {
        if (downloadTagView != null)
            ItemHolderTools.setItemPreviewThumbnail(context, currentUser, item, downloadTagView, runnable);
    }

    private void setTags(List<Tag> tags) {
        if (labelsView != null)
            if (tags == null || tags.isEmpty())
                labelsView.setVisibility(View.GONE);
            else {
                labelsView.setVisibility(View.VISIBLE);
                labelsView.setTags(context, tags);
            }

    }
}
