package com.cybezo.process.share

import android.text.TextUtils
import android.view.View

class SharePermissionNewActivityViewHolderPswWatcherClosure(private val holder: SharePermissionNewActivity.ViewHolder) : SharePermissionNewActivity.SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (TextUtils.isEmpty(s)) {
            if (holder.shareSettings.is_share_force_passwd_switch) {
                holder.passwordTipsView.visibility = View.VISIBLE
            } else {
                holder.passwordTipsView.visibility = View.GONE
            }
            holder.passwordRequiredView.visibility = View.VISIBLE
        } else {
            holder.passwordTipsView.visibility = View.GONE
            holder.passwordRequiredView.visibility = View.GONE
        }
        holder.viewInterface.onWatermarkChanged(holder.keys.getPassword(), s.toString())
    }
}
