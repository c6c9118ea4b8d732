/*
 * Data source for the page list. Cached items come from the local Qiyu query, and fetched items
 * come from a network request whose items are written back to that cache before they are returned.
 */
package com.cybezo.file.folderlist.folderpage

import com.cybezo.api.FileFolderApi
import com.cybezo.file.folderlist.common.FolderDataObservable
import com.cybezo.model.DataTypes
import com.cybezo.model.coredata.FileFolderService
import com.cybezo.model.item.BaseItem
import com.cybezo.net.scene.NetEngine

class QiyuFolderFragmentRefreshPageClosure : FolderDataObservable() {
    override fun getCachedItems(): List<BaseItem> {
        return FileFolderService.getInstance().queryQiyuItem()
    }

    @Throws(Exception::class)
    override fun fetchItems(fid: Int, parentFolderId: Int): DataTypes.BaseItems {
        // The cast throws if the response is not a FolderItemBundle, and that exception leaves
        // fetchItems.
        val result = NetEngine.request(FileFolderApi.getAllFolderFiles(fid, parentFolderId)).fetch() as DataTypes.FolderItemBundle
        FileFolderService.getInstance().updateQiyuCache(result.items)
        return result
    }
}
