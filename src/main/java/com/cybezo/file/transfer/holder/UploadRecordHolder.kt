/*
 * Binds one upload record to a transport row: its name, state icon, progress ring and state text.
 * bind checks the record's state in a fixed order and calls one show method. Each show method sets
 * the icon, stroke colour, compound drawable, progress and text for that state. If the state
 * matches none of the checks, only the name and clickability are set, and the other views keep
 * whatever the holder showed last.
 */
package com.cybezo.file.transfer.holder

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.cybezo.ext.exception.ExceptionUtils
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.model.transfer.NewUploadRecord
import com.cybezo.model.transfer.UploadState
import com.cybezo.net.NetworkException

class UploadRecordHolder(context: Context, view: View) : BaseTransportHolder(context, view) {

    fun bind(record: NewUploadRecord) {
        nameView.text = record.fileName
        // Only failed rows are made clickable. All other states clear clickability.
        setItemClickable(UploadState.isFailed(record.state))
        // Waiting and ready share one appearance. Because the checks run in this order, a state
        // that satisfies more than one check is shown by the first match.
        if (UploadState.isWaiting(record.state) || UploadState.isReady(record.state)) {
            showWaiting(record)
        } else if (UploadState.isExecuting(record.state)) {
            showExecuting(record)
        } else if (UploadState.isFailed(record.state)) {
            showFailed(record)
        } else if (UploadState.isPaused(record.state)) {
            showPaused(record)
        } else if (UploadState.isWaitingForNet(record.state)) {
            showWaitingForNet(record)
        }
    }

    /**
     * The percentage is current times 100 divided by total, truncated, so 512 of 2048 gives 25. A
     * zero total or zero current shows 0, which also avoids dividing by zero.
     */
    private fun showProgress(record: NewUploadRecord) {
        if (record.total > 0 && record.current > 0) {
            progressView.setProgress((record.current * 100 / record.total).toInt())
        } else {
            progressView.setProgress(0)
        }
    }

    private fun showWaiting(record: NewUploadRecord) {
        stateIcon.setImageResource(R.drawable.vc_transport_suspend)
        progressView.setFinishedStrokeColor(lightColor)
        // Compound drawables are cleared in every non-failed state, because a reused holder may
        // still show the caution icon that showFailed adds.
        stateText.setCompoundDrawables(null, null, null, null)
        showProgress(record)
        stateText.setTextColor(color4)
        stateText.setText(R.string.waiting_for_upload)
    }

    private fun showExecuting(record: NewUploadRecord) {
        stateIcon.setImageResource(R.drawable.vc_transport_suspend)
        progressView.setFinishedStrokeColor(color9)
        stateText.setTextColor(color4)
        stateText.setCompoundDrawables(null, null, null, null)
        showProgress(record)
        // The text reads as the formatted sent size, a slash, then the formatted total size.
        stateText.setText(SystemHelper.formatFileSize(record.current) + "/" + SystemHelper.formatFileSize(record.total))
    }

    private fun showFailed(record: NewUploadRecord) {
        stateIcon.setImageResource(R.drawable.vc_transport_refresh)
        // A failed row always shows empty progress, whatever amount was sent before.
        progressView.setProgress(0)
        stateText.setTextColor(color10)
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size first or the icon would not show.
        cautionDrawable.setBounds(0, 0, cautionDrawable.minimumWidth, cautionDrawable.minimumHeight)
        stateText.setCompoundDrawables(cautionDrawable, null, null, null)
        stateText.setText(context.getString(R.string.upload_fail_and_retry, getErrorMessage(record)))
    }

    private fun showPaused(record: NewUploadRecord) {
        // Paused is the only state here that shows the upload icon. Waiting, executing and
        // waiting-for-network show the suspend icon, and failed shows the refresh icon.
        stateIcon.setImageResource(R.drawable.vc_transport_upload)
        progressView.setFinishedStrokeColor(lightColor)
        stateText.setCompoundDrawables(null, null, null, null)
        showProgress(record)
        stateText.setTextColor(color4)
        stateText.setText(context.getString(R.string.has_paused))
    }

    private fun showWaitingForNet(record: NewUploadRecord) {
        stateIcon.setImageResource(R.drawable.vc_transport_suspend)
        progressView.setFinishedStrokeColor(lightColor)
        stateText.setCompoundDrawables(null, null, null, null)
        showProgress(record)
        stateText.setTextColor(color4)
        stateText.setText(context.getString(R.string.wait_for_net))
    }

    /**
     * Four known NetworkException types map to specific messages. Any other NetworkException uses
     * its own message if that message is non-empty. After that, a general network check gives the
     * unknown-host message, and anything else falls back to the update_avatar_fail string.
     */
    private fun getErrorMessage(record: NewUploadRecord): String {
        val exception = record.exception
        if (exception is NetworkException) {
            val exceptionType = exception.exceptionType
            if (NetworkException.NetExcep.exceed_user_space_limit == exceptionType) {
                return context.getString(R.string.upload_exceed_user_space_limit)
            }
            if (NetworkException.NetExcep.exceed_collab_user_space_limit == exceptionType) {
                return context.getString(R.string.upload_exceed_collab_user_space_limit)
            }
            if (NetworkException.NetExcep.resource_not_found == exceptionType) {
                return context.getString(R.string.upload_resource_not_found)
            }
            if (NetworkException.NetExcep.exceed_collab_enterprise_space_limit == exceptionType) {
                return context.getString(R.string.upload_collab_enterprise_space_limit)
            }
            if (!TextUtils.isEmpty(exception.message)) {
                // The !! is safe here because TextUtils.isEmpty has just ruled out null.
                return exception.message!!
            }
        }
        if (ExceptionUtils.isNetworkException(exception)) {
            return context.getString(R.string.upload_exception_know_host)
        }
        return context.getString(R.string.update_avatar_fail)
    }
}
