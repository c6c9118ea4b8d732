package com.cybezo.process.share

class SharePermissionNewActivityViewHolderWatermarkWatcherClosure(holder: SharePermissionNewActivity.ViewHolder) : SharePermissionNewActivity.SimpleTextWatcher() {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        holder.viewInterface.onPasswordChanged(holder.keys.getWatermark(), s.toString())
    }

    private val holder: SharePermissionNewActivity.ViewHolder

    init {
        this.holder = holder
    }
}
