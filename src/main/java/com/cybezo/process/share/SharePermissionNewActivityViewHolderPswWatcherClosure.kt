/*
 * Tracks the password field on every change. Empty text shows the auto-generate hint and shows the
 * error only when the item forces a password. Non-empty text hides both. Every change, clearing
 * included, is passed on with the previous password and the new text.
 */
package com.cybezo.process.share

import android.text.TextUtils
import android.view.View

class SharePermissionNewActivityViewHolderPswWatcherClosure(private val holder: SharePermissionNewActivity.ViewHolder) : SharePermissionNewActivity.SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (TextUtils.isEmpty(s)) {
            if (holder.item.is_share_force_passwd_switch) {
                holder.groupPswError.visibility = View.VISIBLE
            } else {
                holder.groupPswError.visibility = View.GONE
            }
            holder.tvPswAuto.visibility = View.VISIBLE
        } else {
            holder.groupPswError.visibility = View.GONE
            holder.tvPswAuto.visibility = View.GONE
        }
        holder.listener.onPasswordChanged(holder.permission.password, s.toString())
    }
}
