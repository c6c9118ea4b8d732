/*
 * RxJava mapping step that orders loaded items by the file sort saved in settings, or passes the
 * list through unchanged when no sort has been saved.
 */
package com.cybezo.file.folderlist.folderpage

import com.cybezo.ext.utils.CollectionUtils
import com.cybezo.model.config.SettingProvider
import com.cybezo.model.item.BaseItem
import io.reactivex.functions.Function

internal object QiyuFolderFragmentItemSorter : Function<List<BaseItem>, List<BaseItem>> {

    override fun apply(source: List<BaseItem>): List<BaseItem> {
        val fileSort = SettingProvider.getFileSort()
        return if (fileSort != null) CollectionUtils.sort(source, fileSort) else source
    }
}
