/*
 * Checks the download-count field after every edit and reports the number to the listener. Empty
 * text and zero both show the too-small error and report 0. A number above a positive
 * share_max_download_limit is rewritten to that maximum, and any other number hides the error.
 */
package com.cybezo.process.share

import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.cybezo.msg.R

class SharePermissionNewActivityViewHolderDownloadCountWatcherClosure(holder: SharePermissionNewActivity.ViewHolder) : SharePermissionNewActivity.SimpleTextWatcher() {
    private val holder: SharePermissionNewActivity.ViewHolder

    init {
        this.holder = holder
    }

    override fun afterTextChanged(s: Editable?) {
        var value = 0
        if (TextUtils.isEmpty(s)) {
            holder.groupDownloadCountError.visibility = View.VISIBLE
            holder.tvDownloadCountError.text = holder.context.getString(R.string.share_preview_count_too_small_tips)
        } else {
            value = Integer.parseInt(s.toString())
            if (value == 0) {
                holder.groupDownloadCountError.visibility = View.VISIBLE
                holder.tvDownloadCountError.text = holder.context.getString(R.string.share_preview_count_too_small_tips)
            } else if (holder.item.share_max_download_limit > 0 && value > holder.item.share_max_download_limit) {
                value = holder.item.share_max_download_limit
                // Rewriting the text inside afterTextChanged makes Android call this watcher
                // again. That second pass sees the maximum, hides the error and reports it.
                // Example: with a maximum of 20, typing 35 leaves "20" and reports 20.
                s!!.delete(0, s.length)
                s.append(value.toString())
            } else {
                holder.groupDownloadCountError.visibility = View.GONE
            }
        }
        holder.listener.onDownloadCountChanged(holder.permission.downloadLimit, value)
    }
}
