/*
 * Turns each user action on the share-permission screen into a change on the activity's
 * newPermission, which is the only state written here. The view holder's click, toggle and text
 * handlers call these methods. The activity's oldPermission and the shared link's item are only
 * read, either to restore an earlier limit or to pick a default when a count limit is switched on.
 */
package com.cybezo.process.share

import android.text.TextUtils
import android.view.View
import com.cybezo.model.DataTypes

class SharePermissionNewActivityListenerClosure(activity: SharePermissionNewActivity) : SharePermissionNewActivity.ViewInterface {
    private val activity: SharePermissionNewActivity

    init {
        this.activity = activity
    }

    /**
     * The all/company choice is stored as one flag: all sets isPublic and company clears it.
     */
    override fun onAllClicked(view: View) {
        activity.newPermission.isPublic = true
    }

    override fun onCompanyClicked(view: View) {
        activity.newPermission.isPublic = false
    }

    override fun onPreviewDownloadClicked(view: View) {
        activity.newPermission.disableDownload = false
    }

    /**
     * Preview-only forbids downloading, so the download-count limit is also switched off unless
     * the item forces operation limits on.
     */
    override fun onPreviewClicked(view: View) {
        activity.newPermission.disableDownload = true
        if (!activity.sharedLink.item.is_share_force_op_limit_switch) {
            activity.newPermission.downloadLimitEnabled = false
        }
    }

    override fun onExpireTimeChanged(time: Long) {
        activity.newPermission.dueTime = time
    }

    /**
     * A positive old limit always wins, even when the limit is being switched off. Otherwise a
     * switched-on limit with no positive count takes the item's default, then the DataTypes
     * constant. Example: old 0, new 0 and item default 0 give DEFAULT_PREVIEW_COUNT, while old 5
     * gives 5.
     */
    override fun onPreviewCountToggled(view: View, isChecked: Boolean) {
        activity.newPermission.previewLimitEnabled = isChecked
        if (activity.oldPermission.previewLimit > 0) {
            activity.newPermission.previewLimit = activity.oldPermission.previewLimit
        }

        // 开启预览次数限制时仍然没有合理的预览次数，使用剩余的某些权限的设置或者其他配置中的数值
        if (isChecked && activity.newPermission.previewLimit <= 0) {
            if (activity.sharedLink.item.share_default_preview_limit > 0) {
                activity.newPermission.previewLimit = activity.sharedLink.item.share_default_preview_limit
            } else {
                activity.newPermission.previewLimit = DataTypes.SharedLink.DEFAULT_PREVIEW_COUNT
            }
        }
    }

    override fun onPreviewCountChanged(pre: Int, now: Int) {
        activity.newPermission.previewLimit = now
    }

    /**
     * Follows the same steps as the preview toggle, using the download fields and
     * DEFAULT_DOWNLOAD_COUNT.
     */
    override fun onDownloadCountToggled(view: View, isChecked: Boolean) {
        activity.newPermission.downloadLimitEnabled = isChecked
        if (activity.oldPermission.downloadLimit > 0) {
            activity.newPermission.downloadLimit = activity.oldPermission.downloadLimit
        }

        // 开启下载次数限制时仍然没有合理的下载次数，使用剩余的某些权限的设置或者其他配置中的数值
        if (isChecked && activity.newPermission.downloadLimit <= 0) {
            if (activity.sharedLink.item.share_default_download_limit > 0) {
                activity.newPermission.downloadLimit = activity.sharedLink.item.share_default_download_limit
            } else {
                activity.newPermission.downloadLimit = DataTypes.SharedLink.DEFAULT_DOWNLOAD_COUNT
            }
        }
    }

    override fun onDownloadCountChanged(pre: Int, now: Int) {
        activity.newPermission.downloadLimit = now
    }

    /**
     * The watermark is enabled exactly when its text is non-empty, so clearing the text turns it
     * off.
     */
    override fun onWatermarkChanged(pre: String, now: String) {
        activity.newPermission.watermarkText = now
        activity.newPermission.watermarkEnabled = !TextUtils.isEmpty(now)
    }

    override fun onPasswordChanged(pre: String, now: String) {
        activity.newPermission.password = now
    }
}
