/*
 * Checks the preview-count field after every edit and reports the number to the listener. Empty
 * text and zero both show the too-small error and report 0. A number above a positive
 * share_max_preview_limit is rewritten to that maximum, and any other number hides the error.
 */
package com.cybezo.process.share

import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.cybezo.msg.R

class SharePermissionNewActivityViewHolderPreviewCountWatcherClosure(holder: SharePermissionNewActivity.ViewHolder) : SharePermissionNewActivity.SimpleTextWatcher() {
    private val holder: SharePermissionNewActivity.ViewHolder

    init {
        this.holder = holder
    }

    override fun afterTextChanged(s: Editable?) {
        var value = 0
        if (TextUtils.isEmpty(s)) {
            holder.groupPreviewCountError.visibility = View.VISIBLE
            holder.tvPreviewCountError.text = holder.context.getString(R.string.share_preview_count_too_small_tips)
        } else {
            value = Integer.parseInt(s.toString())
            if (value == 0) {
                holder.groupPreviewCountError.visibility = View.VISIBLE
                holder.tvPreviewCountError.text = holder.context.getString(R.string.share_preview_count_too_small_tips)
            } else if (holder.item.share_max_preview_limit > 0 && value > holder.item.share_max_preview_limit) {
                value = holder.item.share_max_preview_limit
                // Rewriting the text here makes Android run this watcher again on the new text,
                // and that pass hides the error. The cursor is then moved to the end of the field.
                // Example: with a maximum of 10, typing 12 leaves "10" and reports 10.
                s!!.delete(0, s.length)
                s.append(value.toString())
                holder.etPreviewCount.setSelection(holder.etPreviewCount.text.length)
            } else {
                holder.groupPreviewCountError.visibility = View.GONE
            }
        }
        holder.listener.onPreviewCountChanged(holder.permission.previewLimit, value)
    }
}
