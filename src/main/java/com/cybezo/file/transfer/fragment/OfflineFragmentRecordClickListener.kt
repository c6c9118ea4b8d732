/*
 * Opens a tapped offline record's file version if its file is still stored offline. Otherwise it
 * shows the no-offline-file toast through the fragment's hosting activity.
 */
package com.cybezo.file.transfer.fragment

import android.view.View
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.difflist.ItemClickListener
import com.cybezo.file.R
import com.cybezo.model.coredata.NewOfflineItemService
import com.cybezo.model.transfer.NewOfflineRecord

/**
 * @description 离线文件点击事件
 */
class OfflineFragmentRecordClickListener(private val fragment: OfflineFragment) : ItemClickListener<NewOfflineRecord> {
    override fun onItemClick(view: View, record: NewOfflineRecord, position: Int) {
        val itemService = NewOfflineItemService.instance()
        // The offline check uses the record's fileId, but opening uses the id and version key of
        // the record's fileItem.
        if (itemService.isItemOffline(record.fileId)) {
            fragment.presenter.openVersionByKey(record.fileItem.id, record.fileItem.file_version_key)
        } else {
            fragment.toaster.showToast(fragment.getString(R.string.there_is_no_offline_file), ToastType.info)
        }
    }
}
