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
            holder.previewTipsView.visibility = View.VISIBLE
            holder.previewTipsText.text = holder.context.getString(R.string.share_preview_count_too_small_tips)
        } else {
            value = Integer.parseInt(s.toString())
            if (value == 0) {
                holder.previewTipsView.visibility = View.VISIBLE
                holder.previewTipsText.text = holder.context.getString(R.string.share_preview_count_too_small_tips)
            } else if (holder.shareSettings.share_max_preview_limit > 0 && value > holder.shareSettings.share_max_preview_limit) {
                value = holder.shareSettings.share_max_preview_limit
                s!!.delete(0, s.length)
                s.append(value.toString())
                holder.previewCountEdit.setSelection(holder.previewCountEdit.text.length)
            } else {
                holder.previewTipsView.visibility = View.GONE
            }
        }
        holder.viewInterface.onPreviewCountChanged(holder.keys.getPreviewCount(), value)
    }
}
