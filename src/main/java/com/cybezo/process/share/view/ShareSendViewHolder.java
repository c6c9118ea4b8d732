/*
 * Fills the share-sending screen from a ShareProcess: a file header, an optional version-pinning
 * row, a summary of who can open the link, the download or preview rights, the expiry and the
 * password state, a message and a confirm button. The constructor binds the annotated views and
 * must run before any other method. bindProcess sets up the header and the version row. It then
 * hands the SharedLink to one of two permission binders, depending on whether the item is under
 * share management. The caller supplies behaviour through the listener setters, and can later
 * adjust the version label, message and confirm state.
 */
package com.cybezo.process.share.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.Utils;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;

public class ShareSendViewHolder {
    /**
     * Package-private, unlike the other views. bindProcess checks it when the link carries a
     * positive item_version, and the click area toggles it on pro plans.
     */
    @ViewBind(id = R.id.cb_version)
    CheckBox cbVersion;
    @ViewBind(id = R.id.tv_select_title)
    private TextView tcSelectTitle;
    @ViewBind(id = R.id.ll_edit)
    private View llEdit;
    @ViewBind(id = R.id.ll_colleague_selector)
    private View llPermissionSelector;
    @ViewBind(id = R.id.ll_permission_person)
    private View llPermissionPerson;
    @ViewBind(id = R.id.ll_msg)
    private LinearLayout llMsg;
    @ViewBind(id = R.id.tv_msg)
    private TextView tvMsg;

    @ViewBind(id = R.id.ll_version)
    private View llVersion;
    @ViewBind(id = R.id.tv_version)
    private TextView tvVersion;
    @ViewBind(id = R.id.tv_version_desc)
    private TextView tvVersionDesc;

    @ViewBind(id = R.id.tv_permission_download)
    private TextView tvPermissionDownload;
    @ViewBind(id = R.id.tv_permission_time)
    private TextView tvPermissionTime;
    @ViewBind(id = R.id.tv_permission_lock)
    private TextView tvPermissionLock;
    @ViewBind(id = R.id.tv_permission_person)
    private TextView tvPermissionPerson;
    @ViewBind(id = R.id.fl_confirm)
    private View confirm;
    @ViewBind(id = R.id.tv_confirm)
    private TextView tvConfirm;
    @ViewBind(id = R.id.ll_cb_click_area)
    private View vbClickArea;

    /**
     * Used for string, colour and dimension lookups in every bind method.
     */
    private Context context;
    private FileInfoHolder fileInfoHolder;

    /**
     * ViewBinder.bind must run first, because the annotated fields are null until it fills them
     * and the elevation call below already reads confirm. FileInfoHolder is built over the same
     * root view, so it drives the file header inside this layout.
     */
    public ShareSendViewHolder(Context context, View view) {
        ViewBinder.bind(this, view);
        this.context = context;
        fileInfoHolder = new FileInfoHolder(context, view);
        ViewCompat.setElevation(confirm, context.getResources().getDimension(R.dimen.bottom_btn_elevation));
    }

    /**
     * The header is shown read-only: its menu, labels, checkbox and download tag are hidden and
     * clicks are disabled. Only files that are not web items get the version checkbox pre-checked,
     * and only when the link pins a version above 0. Otherwise the box keeps whatever state it
     * already had.
     */
    public void bindProcess(ShareProcess data) {
        DataTypes.SharedLink sharedLink = data.share_link;
        BaseItem baseItem = sharedLink.item;
        tcSelectTitle.setText(context.getString(R.string.select_member));
        fileInfoHolder.setMoreVisible(false);
        fileInfoHolder.setClickable(false);
        fileInfoHolder.setLabelsVisible(false);
        fileInfoHolder.setCheckBoxVisible(false);
        fileInfoHolder.setDownloadTagVisible(false);
        fileInfoHolder.bindItemWithFlags(baseItem, false, false);
        if (!baseItem.isFolder() && !CybezoFileCache.isWebItem(baseItem)) {
            if (sharedLink.item_version > 0) {
                cbVersion.setChecked(true);
            }
        }

        UserInfo userInfo = AppDataCache.getUserInfo();
        // The version row appears only for the pro functional plan on a plain file. tvVersion
        // stays hidden until showVersion is called. Tapping the wider click area flips the
        // checkbox, which also fires any listener given to setVersionCheckedListener.
        if (EnterpriseInfo.FuncType.isType(userInfo.getEnterprise().plan_functional_type, EnterpriseInfo.FuncType.pro)
                && !baseItem.isFolder() && !CybezoFileCache.isWebItem(baseItem)) {
            llVersion.setVisibility(View.VISIBLE);
            tvVersion.setVisibility(View.GONE);
            tvVersionDesc.setText(context.getString(R.string.will_auto_update_file_if_you_do_not_select_the_item));
            vbClickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cbVersion.setChecked(!cbVersion.isChecked());
                }
            });
        } else {
            llVersion.setVisibility(View.GONE);
            tvVersionDesc.setText(context.getString(R.string.will_auto_update_file));
        }

        // Managed items get the variant that shows preview and download counts and the password
        // text. Others get the simpler link summary.
        if (baseItem.is_share_management) {
            bindManagedPermissions(sharedLink);
        } else {
            bindLinkPermissions(sharedLink);
        }
        // A null or empty description leaves the current text, such as text set earlier through
        // setMessage, untouched.
        if (!TextUtils.isEmpty(data.description))
            tvMsg.setText(data.description);
    }

    /**
     * Makes the hidden version label visible and prefixes the number, so 3 shows as "V3".
     */
    public void showVersion(int version) {
        tvVersion.setVisibility(View.VISIBLE);
        tvVersion.setText("V" + version + "");
    }

    public void setMessage(String content) {
        tvMsg.setText(content);
    }

    /**
     * Never returns null: a null view text becomes an empty string.
     */
    public String getMessage() {
        return tvMsg.getText() == null ? "" : tvMsg.getText().toString();
    }

    /**
     * Summarises an ordinary share link. The visitor line has three cases: collaborators also show
     * the member selector, while open access and a null access both read as "everyone". Any other
     * access value reads as company members only.
     */
    public void bindLinkPermissions(DataTypes.SharedLink sharedLink) {
        UserInfo userInfo = AppDataCache.getUserInfo();
        if (Access.collaborators.getValue().equals(sharedLink.access)) {
            //可协作者
            llPermissionSelector.setVisibility(View.VISIBLE);
            llPermissionPerson.setVisibility(View.VISIBLE);
            tvPermissionPerson.setText(context.getString(R.string.only_specific_company_member_can_visit));

        } else {
            llPermissionSelector.setVisibility(View.GONE);
            llPermissionPerson.setVisibility(View.VISIBLE);
            if (sharedLink.access == null || Access.open.getValue().equals(sharedLink.access)) {
                //所有人
                tvPermissionPerson.setText(context.getString(R.string.everyone_can_visit));
            } else {
                tvPermissionPerson.setText(context.getString(R.string.only_company_member_can_visit));
            }
        }

        // The WeChat applet wording applies only when the user has the feature enabled and the
        // link came from the applet. Disabled forwarding outranks download rights; otherwise
        // couldDownload picks between forward-only and forward-and-save.
        boolean isWxApplet = userInfo.is_wechat_app_share_enabled && sharedLink.isFromWxApplet();
        if (isWxApplet) {
            StringBuilder text = new StringBuilder();
            if (sharedLink.disable_forward)
                text.append(context.getString(R.string.can_not_forward));
            else if (!sharedLink.disable_forward && !sharedLink.couldDownload()) {
                text.append(context.getString(R.string.can_forward));
            } else {
                text.append(context.getString(R.string.can_forward_and_save));
            }
            tvPermissionDownload.setText(text);
        } else {
            if (sharedLink.couldDownload()) {
                tvPermissionDownload.setText(context.getString(R.string.downloadable));
            } else {
                tvPermissionDownload.setText(context.getString(R.string.disabledownload));
            }
        }

        // due_time is in seconds, and 0 or less means the link never expires. A positive value is
        // converted to milliseconds and checked against the current time. If it is still in the
        // future, the trimmed remaining-time text is placed into the expire_by_days string.
        if (sharedLink.due_time <= 0) {
            tvPermissionTime.setText(context.getString(R.string.valid_forever));

        } else {

            //过期判断
            if (Utils.isTimePassed(Utils.secondsToMillis(sharedLink.due_time))) {
                //过期
                tvPermissionTime.setText(context.getString(R.string.expired));
            } else {
                //未过期设置时间
                String time = TimeUtils.formatRemainingTime(context.getResources(), Utils.secondsToMillis(sharedLink.due_time)).trim();
                tvPermissionTime.setText(context.getString(R.string.expire_by_days, time));
            }
        }

        // Only states whether a password exists and never shows it, unlike the managed variant.
        if (sharedLink.password_protected) {
            tvPermissionLock.setText(context.getString(R.string.has_set_pwd));
        } else {
            tvPermissionLock.setText(context.getString(R.string.has_not_set_pwd));
        }
    }


    /**
     * Summarises a link on a managed item. For personal users outside collaborator access, both
     * visitor rows are hidden entirely. Otherwise a disabled public-access setting or company
     * access forces the company-only wording, and everything else reads as everyone.
     */
    public void bindManagedPermissions(DataTypes.SharedLink sharedLink) {
        UserInfo userInfo = AppDataCache.getUserInfo();
        if (Access.collaborators.getValue().equals(sharedLink.access)) {
            //可协作者
            llPermissionSelector.setVisibility(View.VISIBLE);
            llPermissionPerson.setVisibility(View.VISIBLE);
            tvPermissionPerson.setText(context.getString(R.string.only_specific_company_member_can_visit));

        } else {
            if (userInfo.isPersonal_user()) {
                llPermissionSelector.setVisibility(View.GONE);
                llPermissionPerson.setVisibility(View.GONE);
            } else {
                llPermissionSelector.setVisibility(View.GONE);
                llPermissionPerson.setVisibility(View.VISIBLE);

                if (sharedLink.is_share_link_public_access_disabled() || Access.company.getValue().equals(sharedLink.access)) {
                    //外链分享已禁止或仅限企业
                    tvPermissionPerson.setText(context.getString(R.string.only_company_member_can_visit));
                } else {
                    //其他所有人
                    tvPermissionPerson.setText(context.getString(R.string.everyone_can_visit));
                }
            }
        }

        // Collaborator links use couldDownload and pass empty strings for both count placeholders,
        // so no counts appear.
        if (Access.collaborators.getValue().equals(sharedLink.access)) {
            //可协作者
            if (sharedLink.couldDownload()) {
                tvPermissionDownload.setText(context.getString(R.string.previewable_and_downloadable, "", ""));
            } else {
                tvPermissionDownload.setText(context.getString(R.string.can_only_preview_1));
            }
        } else {
            // With download disabled, only the preview count is shown. For example,
            // is_preview_limit with preview_limit 5 gives "(5" plus the times string plus ")".
            // Without a limit, the infinite-times text fills the brackets.
            if (sharedLink.disable_download) {
                String mPreTournum = "";
                if (sharedLink.is_preview_limit) {
                    mPreTournum = "(" + sharedLink.preview_limit + context.getString(R.string.times) + ")";
                } else {
                    mPreTournum = "(" + context.getString(R.string.infinite_times) + ")";

                }
                tvPermissionDownload.setText(context.getString(R.string.can_only_preview, mPreTournum));
            } else {
                String mPreTournum = "";
                if (sharedLink.is_preview_limit) {
                    mPreTournum = "(" + sharedLink.preview_limit + context.getString(R.string.times) + ")";
                } else {
                    mPreTournum = "(" + context.getString(R.string.infinite_times) + ")";

                }

                // The download count is built the same way from is_download_limit_v2 and
                // download_limit_v2. Both counts then fill previewable_and_downloadable in the
                // order preview, download.
                String mDownTournum = "";
                if (sharedLink.is_download_limit_v2) {
                    mDownTournum = "(" + sharedLink.download_limit_v2 + context.getString(R.string.times) + ")";
                } else {
                    mDownTournum = "(" + context.getString(R.string.infinite_times) + ")";
                }
                tvPermissionDownload.setText(context.getString(R.string.previewable_and_downloadable, mPreTournum, mDownTournum));
            }
        }

        // Same expiry rule as for ordinary links: seconds, 0 or less never expires, and a past
        // time reads as expired.
        if (sharedLink.due_time <= 0) {
            tvPermissionTime.setText(context.getString(R.string.valid_forever));

        } else {

            //过期判断
            if (Utils.isTimePassed(Utils.secondsToMillis(sharedLink.due_time))) {
                //过期
                tvPermissionTime.setText(context.getString(R.string.expired));
            } else {
                //未过期设置时间
                String time = TimeUtils.formatRemainingTime(context.getResources(), Utils.secondsToMillis(sharedLink.due_time)).trim();
                tvPermissionTime.setText(context.getString(R.string.expire_by_days, time));
            }
        }

        // For non-collaborator access, a protected link shows the password itself through
        // access_psw. Collaborator links only say whether one is set.
        if (Access.collaborators.getValue().equals(sharedLink.access)) {
            if (sharedLink.password_protected) {
                tvPermissionLock.setText(context.getString(R.string.has_set_pwd));
            } else {
                tvPermissionLock.setText(context.getString(R.string.has_not_set_pwd));
            }
        } else {
            if (sharedLink.password_protected) {
                tvPermissionLock.setText(context.getString(R.string.access_psw, sharedLink.password));
            } else {
                tvPermissionLock.setText(context.getString(R.string.has_not_set_pwd));
            }
        }
    }


    /**
     * Fires for direct taps on the box and for toggles made through the click area set up in
     * bindProcess.
     */
    public void setVersionCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        cbVersion.setOnCheckedChangeListener(listener);
    }

    public void setEditClickListener(View.OnClickListener listener) {
        llEdit.setOnClickListener(listener);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public void setConfirmText(String text) {
        tvConfirm.setText(text);
    }

    /**
     * Only the text colour changes: the theme colour when enabled, a fixed grey otherwise. The
     * listener from setConfirmClickListener stays attached either way.
     */
    public void setConfirmEnabled(boolean enable) {
        if (enable) {
            tvConfirm.setTextColor(ContextCompat.getColor(context, R.color.application_theme_color));
        } else {
            tvConfirm.setTextColor(Color.parseColor("#dbdcdd"));
        }
    }

    /**
     * Attached to the whole message row rather than the text view, so taps anywhere in the row
     * reach the listener.
     */
    public void setMessageClickListener(View.OnClickListener listener) {
        llMsg.setOnClickListener(listener);
    }
}
