/*
 * Renders upload records that have not succeeded, each in an UploadRecordHolder with a close
 * button and a state button. Both click listeners call UploadHelper with the bound record: close
 * cancels it, and the state button pauses or restarts it depending on its current state.
 */
package com.cybezo.file.transfer.delegate

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.file.R
import com.cybezo.file.transfer.holder.UploadRecordHolder
import com.cybezo.io.upload.UploadHelper
import com.cybezo.model.transfer.NewUploadRecord
import com.cybezo.model.transfer.UploadState

class UploadRecordDelegate(private val context: Context) : ListAdapterDelegate<NewUploadRecord>() {

    /**
     * Loaded once per delegate and shared by every row it binds.
     */
    private var dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2)

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.transfer_item, parent, false)
        return UploadRecordHolder(context, view)
    }

    override fun isForViewType(item: Any): Boolean {
        return item is NewUploadRecord && !UploadState.isSucceed(item.state)
    }

    override fun onBindViewHolder(item: NewUploadRecord, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as UploadRecordHolder).apply {
            bind(item)
            // Listeners are created again on each bind, so their closures capture the record this
            // recycled holder now shows.
            setCloseListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    UploadHelper.instance.cancelRecord(item)
                }
            })

            setStateListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Running or waiting for network: pause; paused or failed: upload again
                    if (!UploadState.isFinished(item.state) || UploadState.isWaitingForNet(item.state)) {
                        UploadHelper.instance.pauseRecord(item)
                    } else if ((UploadState.isPaused(item.state) || UploadState.isFailed(item.state)) && !UploadState.isWaitingForNet(item.state)) {
                        UploadHelper.instance.uploadRecord(item)
                    }
                }
            })
            setDividerDrawable(dividerDrawable!!)
        }
    }
}
