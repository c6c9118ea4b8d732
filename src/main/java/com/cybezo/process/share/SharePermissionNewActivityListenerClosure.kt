package com.cybezo.process.share

import android.text.TextUtils
import android.view.View
import com.cybezo.model.DataTypes

class SharePermissionNewActivityListenerClosure(activity: SharePermissionNewActivity) : SharePermissionNewActivity.ViewInterface {
    private val activity: SharePermissionNewActivity

    init {
        this.activity = activity
    }

    override fun onPreviewLimitChecked(view: View) {
        activity.presenter.setPreviewLimitEnabled(true)
    }

    override fun onPreviewLimitUnchecked(view: View) {
        activity.presenter.setPreviewLimitEnabled(false)
    }

    override fun onDownloadLimitUnchecked(view: View) {
        activity.presenter.setDownloadLimitEnabled(false)
    }

    override fun onDownloadLimitChecked(view: View) {
        activity.presenter.setDownloadLimitEnabled(true)
        if (!activity.sharedLink.item.is_share_force_op_limit_switch) {
            activity.presenter.setDownloadCountEnabled(false)
        }
    }

    override fun onExpireTimeChanged(time: Long) {
        activity.presenter.setExpireTime(time)
    }

    override fun onPreviewCountToggled(view: View, isChecked: Boolean) {
        activity.presenter.setPreviewCountEnabled(isChecked)
        if (activity.defaultPermission.getPreviewCount() > 0) {
            activity.presenter.setPreviewCount(activity.defaultPermission.getPreviewCount())
        }

        // 开启预览次数限制时仍然没有合理的预览次数，使用剩余的某些权限的设置或者其他配置中的数值
        if (isChecked && activity.presenter.getPreviewCount() <= 0) {
            if (activity.sharedLink.item.share_default_preview_limit > 0) {
                activity.presenter.setPreviewCount(activity.sharedLink.item.share_default_preview_limit)
            } else {
                activity.presenter.setPreviewCount(DataTypes.SharedLink.DEFAULT_PREVIEW_COUNT)
            }
        }
    }

    override fun onPreviewCountChanged(pre: Int, now: Int) {
        activity.presenter.setPreviewCount(now)
    }

    override fun onDownloadCountToggled(view: View, isChecked: Boolean) {
        activity.presenter.setDownloadCountEnabled(isChecked)
        if (activity.defaultPermission.getDownloadCount() > 0) {
            activity.presenter.setDownloadCount(activity.defaultPermission.getDownloadCount())
        }

        // 开启下载次数限制时仍然没有合理的下载次数，使用剩余的某些权限的设置或者其他配置中的数值
        if (isChecked && activity.presenter.getDownloadCount() <= 0) {
            if (activity.sharedLink.item.share_default_download_limit > 0) {
                activity.presenter.setDownloadCount(activity.sharedLink.item.share_default_download_limit)
            } else {
                activity.presenter.setDownloadCount(DataTypes.SharedLink.DEFAULT_DOWNLOAD_COUNT)
            }
        }
    }

    override fun onDownloadCountChanged(pre: Int, now: Int) {
        activity.presenter.setDownloadCount(now)
    }

    override fun onWatermarkChanged(pre: String, now: String) {
        activity.presenter.setPassword(now)
    }

    override fun onPasswordChanged(pre: String, now: String) {
        activity.presenter.setWatermark(now)
        activity.presenter.setWatermarkEnabled(!TextUtils.isEmpty(now))
    }
}
