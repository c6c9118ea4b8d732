/*
 * Binds the receiver's view of a share link: a loading indicator, a header with the owner, share
 * time and message, and three panels for the password prompt, an invalid link and the shared item.
 * ViewBinder injects the annotated fields from the root in the constructor. The caller drives the
 * state: initViews hides the areas, and showShareInfoArea swaps the spinner for the content area.
 * Each panel method hides the other two panels before showing its own, so at most one of them is
 * visible after any of these calls. Click listeners are passed straight to their views.
 */
package com.cybezo.process.share.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.msg.R;
import com.cybezo.process.share.ShareUtils;

public class ReceiverShareInfoViewHolder {
    @ViewBind(id = R.id.pb_loading)
    private View loadingView;
    @ViewBind(id = R.id.ll_share_info)
    private View shareInfoArea;
    @ViewBind(id = R.id.ll_owner)
    private View llOwner;
    @ViewBind(id = R.id.image)
    private ImageView ivOwner;
    @ViewBind(id = R.id.image_text)
    private TextView tvOwnerInitial;
    @ViewBind(id = R.id.tv_owner_name)
    private TextView tvOwnerName;
    @ViewBind(id = R.id.tv_share_time)
    private TextView tvShareTime;
    @ViewBind(id = R.id.tv_msg)
    private TextView tvMsg;

    @ViewBind(id = R.id.ll_password)
    private View passwordPanel;
    @ViewBind(id = R.id.et_password)
    private EditText etPassword;
    @ViewBind(id = R.id.tv_password_error)
    private TextView tvPasswordError;
    @ViewBind(id = R.id.tv_confirm_password)
    private View confirmPassword;

    @ViewBind(id = R.id.ll_invalid)
    private View invalidPanel;

    @ViewBind(id = R.id.ll_share_content)
    private View contentPanel;
    @ViewBind(id = R.id.iv_item)
    private ImageView ivItem;
    @ViewBind(id = R.id.tv_item_title)
    private TextView tvItemTitle;
    @ViewBind(id = R.id.tv_item_desc)
    private TextView tvItemDesc;
    @ViewBind(id = R.id.tv_share_desc)
    private TextView tvShareDesc;
    @ViewBind(id = R.id.tv_view_file)
    private TextView tvViewFile;
    @ViewBind(id = R.id.tv_save_file)
    private View saveFile;
    @ViewBind(id = R.id.tv_in_collab)
    private View inCollab;

    private Context context;

    public ReceiverShareInfoViewHolder(Context context, View root) {
        this.context = context;
        ViewBinder.bind(this, root);
    }

    /**
     * Hides every area except the loading view and the owner row, which keep their current
     * visibility.
     */
    public void initViews() {
        shareInfoArea.setVisibility(View.GONE);
        passwordPanel.setVisibility(View.GONE);
        tvPasswordError.setVisibility(View.GONE);
        invalidPanel.setVisibility(View.GONE);
        contentPanel.setVisibility(View.GONE);
        saveFile.setVisibility(View.GONE);
        inCollab.setVisibility(View.GONE);
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showShareInfoArea() {
        loadingView.setVisibility(View.GONE);
        shareInfoArea.setVisibility(View.VISIBLE);
    }

    /**
     * 分享人、分享时间和附言；需要密码或已失效时服务器可能不返回分享
     */
    public void bindShareInfo(ShareProcess process) {
        // A null process, or a missing link or owner, hides only the owner row and leaves the time
        // and message views as they were.
        DataTypes.SharedLink link = process == null ? null : process.share_link;
        if (link == null || link.owner == null) {
            llOwner.setVisibility(View.GONE);
            return;
        }
        llOwner.setVisibility(View.VISIBLE);
        UserItemHolderTools.setUserHeadImage(ivOwner, tvOwnerInitial, link.owner);
        tvOwnerName.setText(link.owner.getName());
        // Uses the process creation time and falls back to the link's when that is zero or
        // negative; both are in seconds and are converted to milliseconds for formatting.
        long created = process.created > 0 ? process.created : link.created_at;
        if (created > 0) {
            tvShareTime.setVisibility(View.VISIBLE);
            tvShareTime.setText(context.getString(R.string.share_at, TimeUtils.formatTime(1000L * created)));
        } else {
            tvShareTime.setVisibility(View.GONE);
        }
        // An empty or null description hides the message line instead of showing a blank one.
        if (TextUtils.isEmpty(process.description)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(process.description);
        }
    }

    public void bindShareContent(ShareProcess process) {
        // Hides the password and invalid panels first so the content never shows alongside them.
        passwordPanel.setVisibility(View.GONE);
        invalidPanel.setVisibility(View.GONE);
        DataTypes.SharedLink link = process == null ? null : process.share_link;
        // Without a link or item the content panel is hidden too, which leaves all three panels
        // hidden.
        if (link == null || link.item == null) {
            contentPanel.setVisibility(View.GONE);
            return;
        }
        contentPanel.setVisibility(View.VISIBLE);
        BaseItem item = link.item;
        ItemHolderTools.setItemIcon(context, item, ivItem, false);
        tvItemTitle.setText(item.name);
        ItemHolderTools.setItemDescription(context, item, tvItemDesc, false);
        tvShareDesc.setText(ShareUtils.getLinkSummary(context, link));
        // The action label switches between view folder and view file by item type.
        tvViewFile.setText(context.getString(item.isFolder() ? R.string.view_folder : R.string.view_file));
    }

    public void showPasswordPanel() {
        contentPanel.setVisibility(View.GONE);
        invalidPanel.setVisibility(View.GONE);
        passwordPanel.setVisibility(View.VISIBLE);
        tvPasswordError.setVisibility(View.GONE);
    }

    public void showWrongPassword() {
        contentPanel.setVisibility(View.GONE);
        invalidPanel.setVisibility(View.GONE);
        passwordPanel.setVisibility(View.VISIBLE);
        tvPasswordError.setVisibility(View.VISIBLE);
        // Clears the rejected entry so the user starts typing again from empty.
        etPassword.setText("");
    }

    public void showInvalidPanel() {
        contentPanel.setVisibility(View.GONE);
        passwordPanel.setVisibility(View.GONE);
        invalidPanel.setVisibility(View.VISIBLE);
    }

    public String getPassword() {
        // Trimmed so leading or trailing spaces are dropped; null text gives an empty string.
        return etPassword.getText() == null ? "" : etPassword.getText().toString().trim();
    }

    public void setSaveFileVisible(boolean visible) {
        saveFile.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setInCollabVisible(boolean visible) {
        inCollab.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setConfirmPwdClickListener(View.OnClickListener listener) {
        confirmPassword.setOnClickListener(listener);
    }

    public void setViewFileClickListener(View.OnClickListener listener) {
        tvViewFile.setOnClickListener(listener);
    }

    public void setSaveFileClickListener(View.OnClickListener listener) {
        saveFile.setOnClickListener(listener);
    }

    public void setInCollabClickListener(View.OnClickListener listener) {
        inCollab.setOnClickListener(listener);
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        // The owner row acts as the clickable title area.
        llOwner.setOnClickListener(listener);
    }
}
