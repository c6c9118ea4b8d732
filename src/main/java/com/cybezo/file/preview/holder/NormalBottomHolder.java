package com.cybezo.file.preview.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.service.permission.PermissionsManager;

public class NormalBottomHolder extends BottomHolder {

    private final boolean showCoEdit;
    private View coEditView;
    private View commonUseView;
    private View commentView;
    private View shareView;
    private View moreView;

    private TextView commentCountView;
    private ImageView commonUseImage;

    public NormalBottomHolder(BaseActivity context, boolean showCoEdit) {
        super(context);
        this.showCoEdit = showCoEdit;
    }

    @Override
    public void bindViews(ViewGroup parent) {
        super.bindViews(parent);
        LayoutInflater.from(getActivity()).inflate(R.layout.viewer_menu_bottom, parent, true);
        coEditView = parent.findViewById(R.id.co_edit);
        commonUseView = parent.findViewById(R.id.common_use);
        commentView = parent.findViewById(R.id.comment);
        shareView = parent.findViewById(R.id.share);
        moreView = parent.findViewById(R.id.more);
        commentCountView = (TextView) parent.findViewById(R.id.comment_count);
        commonUseImage = (ImageView) parent.findViewById(R.id.common_use_image);
        coEditView.setVisibility(showCoEdit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setItem(BaseItem item) {
        super.setItem(item);
        if (item != null) {
            if (item instanceof FileItem) {
                FileItem data = (FileItem) item;
                updateCommentCount(data.getComments_count());
            }
            setClickListeners();
            updateButtonAlpha(item.parsePermissions());
            if (commonUseImage != null) {
                if (item.is_frequently_used) {
                    ViewUtils.setImageTintFromResource(commonUseImage, R.drawable.vector_preview_generaled, R.color.color_12);
                } else {
                    ViewUtils.setImageTintFromResource(commonUseImage, R.drawable.vector_preview_general, R.color.preview_bottom_button_color);
                }
            }
        }
    }

    private void updateCommentCount(int count) {
        if (commentCountView != null) {
            if (count > 0) {
                commentCountView.setText(String.valueOf(count));
                commentCountView.setVisibility(View.VISIBLE);
            } else {
                commentCountView.setVisibility(View.GONE);
            }
        }
    }

    private void setClickListeners() {
        if (coEditView != null)
            coEditView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getClickListener() != null)
                        getClickListener().onItemClick(view, getActivity().getString(R.string.coedit), 0);
                }
            });
        if (commonUseView != null)
            commonUseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getClickListener() != null)
                        getClickListener().onItemClick(view, getActivity().getString(getItem().is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use), 0);
                }
            });
        if (commentView != null)
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getClickListener() != null)
                        getClickListener().onItemClick(view, getActivity().getString(R.string.comment), 1);
                }
            });
        if (shareView != null)
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getClickListener() != null)
                        getClickListener().onItemClick(view, getActivity().getString(R.string.share), 2);
                }
            });
        if (moreView != null)
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getClickListener() != null)
                        getClickListener().onItemClick(view, getActivity().getString(R.string.more), 3);
                }
            });
    }

    private void updateButtonAlpha(Permissions[] permissions) {
        if (shareView != null) {
            if (!PermissionsManager.canShare(permissions) || getItem().isShareForbidden())
                shareView.setAlpha(0.3f);
            else
                shareView.setAlpha(1f);
        }
        if (commentView != null) {
            if (!PermissionsManager.canCreateComment(getItem().parsePermissions()))
                commentView.setAlpha(0.3f);
            else
                commentView.setAlpha(1f);
        }
    }
}
