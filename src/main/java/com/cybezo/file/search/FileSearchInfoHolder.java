package com.cybezo.file.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.framework.view.ClipLabels;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.holder.OfflineRunnable;
import com.cybezo.model.item.ActionStatus;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.widget.view.AutoFitPathTextView;

public final class FileSearchInfoHolder extends BaseItemHolder {
    private SearchItem searchItem;
    private Context context;
    private ImageView thumbView;
    public ImageView antiVirusView;
    private TextView nameView;
    private TextView dateView;
    private TextView contentView;
    private TextView actionView;
    private TextView hitNumView;
    private TextView descView;
    public ImageView downloadTagView;
    private AutoFitPathTextView pathView;
    private ClipLabels labelsView;

    public FileSearchInfoHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        thumbView = (ImageView) itemView.findViewById(R.id.album_thumb);
        antiVirusView = (ImageView) itemView.findViewById(R.id.iv_anti_virus);
        nameView = (TextView) itemView.findViewById(R.id.album_name);
        dateView = (TextView) itemView.findViewById(R.id.album_date);
        contentView = (TextView) itemView.findViewById(R.id.searchContent);
        actionView = (TextView) itemView.findViewById(R.id.hintName);
        hitNumView = (TextView) itemView.findViewById(R.id.hintContent);
        descView = (TextView) itemView.findViewById(R.id.hit_desc);
        downloadTagView = (ImageView) itemView.findViewById(R.id.iv_download_tag);
        pathView = (AutoFitPathTextView) itemView.findViewById(R.id.album_path);
        labelsView = (ClipLabels) itemView.findViewById(R.id.label);
    }

    public void bind(SearchItem searchItem) {
        this.searchItem = searchItem;
        BaseItem item = searchItem.getItem();
        if (this.searchItem.getHighlighted_name() != null) {
            SpannableHelper.setHighlightText(nameView, this.searchItem.getHighlighted_name());
        } else {
            nameView.setText(item.getName());
        }
        bindDate(item);
        ItemHolderTools.setItemIcon(context, item, thumbView, PermissionsManager.isMissingPermissions(item));
        ItemHolderTools.setItemPath(context, item, pathView, PermissionsManager.isMissingPermissions(item));
        antiVirusView.setVisibility(item.is_encrypted ? View.VISIBLE : View.GONE);
        if (searchItem.getAction_user() != null) {
            String fmt;
            if (ActionStatus.ActionType.created.name().equals(searchItem.getAction_type()))
                fmt = context.getString(R.string.search_hit_names_create, searchItem.getAction_user());
            else
                fmt = context.getString(R.string.search_hit_names_modify, searchItem.getAction_user());
            actionView.setVisibility(View.VISIBLE);
            SpannableHelper.setHighlightText(actionView, fmt);
        } else {
            actionView.setVisibility(View.GONE);
        }
        // description
        if (TextUtils.isEmpty(searchItem.highlighted_description)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            SpannableHelper.setHighlightText(descView, context.getString(R.string.description) + context.getString(R.string.colon) + searchItem.highlighted_description);
        }

        if (contentView != null) {
            if (searchItem.getContent() != null) {
                contentView.setVisibility(View.VISIBLE);
                SpannableHelper.setHighlightText(contentView, searchItem.getContent());
            } else {
                contentView.setVisibility(View.GONE);
            }
        }

        if (searchItem.getHit_num() > 0) {
            String fmt = context.getString(R.string.search_hit_numbers, String.valueOf(searchItem.getHit_num()));
            hitNumView.setVisibility(View.VISIBLE);
            SpannableHelper.setBackgroundSpanText(hitNumView, fmt, fmt, SpannableHelper.HIGHLIGHT_COLOR);
        } else {
            hitNumView.setVisibility(View.GONE);
        }
        if (!CollectionUtils.isEmpty(searchItem.highlighted_tags)) {
            labelsView.setVisibility(View.VISIBLE);
            labelsView.setTags(context, searchItem.highlighted_tags, true);
        } else {
            labelsView.setVisibility(View.GONE);
        }
    }

    public void bindDate(BaseItem item) {
        ItemHolderTools.setItemDescription(context, item, dateView, PermissionsManager.isMissingPermissions(item));
    }

    public void bindDownloadTag(BaseItem item, UserInfo currentUser, OfflineRunnable runnable) {
        if (downloadTagView != null) {
            ItemHolderTools.setItemPreviewThumbnail(context, currentUser, item, downloadTagView, runnable);
        }
    }

}
