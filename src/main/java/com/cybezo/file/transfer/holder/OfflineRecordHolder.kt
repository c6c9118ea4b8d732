/*
 * Binds an offline record to a transfer row. The record's execution has a download_update stage
 * and an encrypt_update stage. bind chooses a rendering from OfflineState. The download stage
 * fills the donut up to 90 and the encryption stage fills the remaining 10, so one ring covers
 * both stages. Failed rows show the caution icon with either a too-large message or a generic
 * retry message, and they are the only clickable rows. Each rendering sets the text color itself,
 * because a failed bind leaves color10 on a reused row.
 */
package com.cybezo.file.transfer.holder

import android.content.Context
import android.view.View
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.model.transfer.NewOfflineRecord
import com.cybezo.model.transfer.OfflineState
import com.cybezo.net.NetworkException

/**
 * @description 离线holder
 */
class OfflineRecordHolder(context: Context, view: View) : BaseTransportHolder(context, view) {

    fun bind(record: NewOfflineRecord) {
        nameView.text = record.fileItem.name
        // This is set on every bind, so a reused row loses clickability when its record leaves the
        // failed state.
        setItemClickable(OfflineState.isFailed(record.state))
        if (OfflineState.isWaiting(record.state)) {
            showWaiting(record)
        } else if (OfflineState.isReady(record.state)) {
            showReady(record)
        } else if (OfflineState.isExecuting(record.state)) {
            showExecuting(record)
        } else if (OfflineState.isFailed(record.state)) {
            showFailed(record)
        } else if (OfflineState.isPaused(record.state)) {
            showPaused(record)
        } else if (OfflineState.isWaitingForNet(record.state)) {
            showWaitingForNet(record)
        }
    }

    private fun showWaiting(record: NewOfflineRecord) {
        stateIcon.setImageResource(R.drawable.vc_transport_suspend)
        progressView.setFinishedStrokeColor(lightColor)
        stateText.setCompoundDrawables(null, null, null, null)
        stateText.setTextColor(color4)
        // The download share is current*90/total. For example, 1 MB of 4 MB gives 22, which leaves
        // 90 to 100 for encryption. A total of 0 or less shows 0.
        if (record.total > 0) {
            if (record.current > 0) {
                progressView.setProgress((record.current * 90 / record.total).toInt())
            } else {
                progressView.setProgress(0)
            }
        } else {
            progressView.setProgress(0)
        }
        stateText.setTextColor(color4)
        stateText.setText(R.string.waiting_for_offline)
    }

    /**
     * Ready differs from waiting only in the donut color and the text.
     */
    private fun showReady(record: NewOfflineRecord) {
        stateIcon.setImageResource(R.drawable.vc_transport_suspend)
        progressView.setFinishedStrokeColor(color9)
        stateText.setCompoundDrawables(null, null, null, null)
        stateText.setTextColor(color4)
        if (record.total > 0) {
            if (record.current > 0) {
                progressView.setProgress((record.current * 90 / record.total).toInt())
            } else {
                progressView.setProgress(0)
            }
        } else {
            progressView.setProgress(0)
        }
        stateText.setTextColor(color4)
        stateText.setText(R.string.ready_for_offline)
    }

    private fun showExecuting(record: NewOfflineRecord) {
        stateIcon.setImageResource(R.drawable.vc_transport_suspend)
        stateText.setTextColor(color4)
        stateText.setCompoundDrawables(null, null, null, null)
        progressView.setFinishedStrokeColor(color9)
        // Executing states other than these two change only the icon, colors and compound
        // drawable, so progress and text stay as before.
        if (OfflineState.download_update == record.state) {
            if (record.total > 0) {
                progressView.setProgress((record.current * 90 / record.total).toInt())
            }
            stateText.setText(SystemHelper.formatFileSize(record.current) + "/" + SystemHelper.formatFileSize(record.total))
        } else if (OfflineState.encrypt_update == record.state) {
            if (record.total > 0) {
                // encrypted is mapped into the last tenth with Int arithmetic. For example, 50
                // gives 50*10/100+90 = 95, and 100 gives 100. The text still shows the download
                // sizes.
                progressView.setProgress(record.encrypted * 10 / 100 + 90)
            }
            stateText.setText(SystemHelper.formatFileSize(record.current) + "/" + SystemHelper.formatFileSize(record.total))
        }
    }

    private fun showFailed(record: NewOfflineRecord) {
        stateIcon.setImageResource(R.drawable.vc_transport_refresh)
        progressView.setProgress(0)
        cautionDrawable.setBounds(0, 0, cautionDrawable.minimumWidth, cautionDrawable.minimumHeight)
        stateText.setCompoundDrawables(cautionDrawable, null, null, null)
        // Only a NetworkException of type too_large gets its own text. A null exception, any other
        // exception class and any other type all fall back to the generic retry string.
        if (null != record.exception) {
            if (record.exception is NetworkException) {
                if (NetworkException.NetExcep.too_large == (record.exception as NetworkException).exceptionType) {
                    stateText.setText(R.string.too_large_to_offline)
                } else {
                    stateText.setText(R.string.offline_fail_and_retry)
                }
            } else {
                stateText.setText(R.string.offline_fail_and_retry)
            }
        } else {
            stateText.setText(R.string.offline_fail_and_retry)
        }
        stateText.setTextColor(color10)
    }

    private fun showPaused(record: NewOfflineRecord) {
        // Paused rows show the download icon instead of the suspend icon.
        stateIcon.setImageResource(R.drawable.vc_transport_download)
        progressView.setFinishedStrokeColor(lightColor)
        stateText.setCompoundDrawables(null, null, null, null)
        if (record.current > 0) {
            if (record.current > 0) {
                progressView.setProgress((record.current * 90 / record.total).toInt())
            } else {
                progressView.setProgress(0)
            }
        } else {
            progressView.setProgress(0)
        }
        stateText.setTextColor(color4)
        stateText.setText(context.getString(R.string.has_paused))
    }

    private fun showWaitingForNet(record: NewOfflineRecord) {
        stateIcon.setImageResource(R.drawable.vc_transport_suspend)
        progressView.setFinishedStrokeColor(lightColor)
        stateText.setCompoundDrawables(null, null, null, null)
        // With current at 0, the donut is reset to 0 so a reused row shows no stale progress.
        if (record.current > 0) {
            if (record.current > 0) {
                progressView.setProgress((record.current * 90 / record.total).toInt())
            } else {
                progressView.setProgress(0)
            }
        } else {
            progressView.setProgress(0)
        }
        stateText.setTextColor(color4)
        stateText.setText(context.getString(R.string.wait_for_net))
    }
}
