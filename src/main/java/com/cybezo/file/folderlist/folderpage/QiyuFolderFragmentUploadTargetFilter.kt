/*
 * RxJava mapping step that drops loaded items whose id is the target file of an upload record in
 * folder 0. After filtering, it resets the file store's new-insert flags on every pass.
 */
package com.cybezo.file.folderlist.folderpage

import com.cybezo.ext.utils.CollectionUtils
import com.cybezo.io.upload.UploadHelper
import com.cybezo.model.coredata.FileFolderService
import com.cybezo.model.item.BaseItem
import io.reactivex.functions.Function

internal object QiyuFolderFragmentUploadTargetFilter : Function<List<BaseItem>, List<BaseItem>> {

    override fun apply(source: List<BaseItem>): List<BaseItem> {
        val records = UploadHelper.instance.getRecordsInFolder(0L)
        val targetIds = ArrayList<Long>()
        for (record in records) {
            // A record with target id -1 has no target and is skipped, and repeated ids are stored
            // once. For example, targets 5, -1, 5 and 7 leave the list holding 5 and 7.
            if (record.target_file_id != -1L && !targetIds.contains(record.target_file_id)) {
                targetIds.add(record.target_file_id)
            }
        }
        // leave out items that are still the target of an upload record
        val result = CollectionUtils.filter(source, (object : CollectionUtils.Filter<BaseItem> {
            override fun accept(item: BaseItem): Boolean {
                return !targetIds.contains(item.id)
            }
        }))
        FileFolderService.getInstance().resetAllNewInsert()
        return result
    }
}
