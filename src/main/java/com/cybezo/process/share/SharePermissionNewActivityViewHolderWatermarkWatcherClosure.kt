/*
 * Forwards every change of the watermark field to the listener, unchecked, as the previous
 * watermarkText and the new text.
 */
package com.cybezo.process.share

class SharePermissionNewActivityViewHolderWatermarkWatcherClosure(holder: SharePermissionNewActivity.ViewHolder) : SharePermissionNewActivity.SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        holder.listener.onWatermarkChanged(holder.permission.watermarkText, s.toString())
    }

    private val holder: SharePermissionNewActivity.ViewHolder

    init {
        this.holder = holder
    }
}
