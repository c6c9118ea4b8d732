package com.cybezo.service.preview

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.model.DataTypes
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import java.util.ArrayList

interface IPreviewService : IProvider {

    fun previewFileAt(activity: Activity, fileItem: FileItem, list: ArrayList<FileItem>?, conversationId: Long)

    fun previewFileList(activity: Activity, fileItem: FileItem, isCollab: Boolean, list: ArrayList<FileItem>?)

    fun previewFileListWithOptions(activity: Activity, fileItem: FileItem, isCollab: Boolean, list: ArrayList<FileItem>?, isCollabFiles: Boolean)

    fun previewFile(bpi: BasePageInterface, fileItem: FileItem)

    fun previewFileVersion(activity: Activity, fileVersion: DataTypes.FileVersion)

    fun previewItems(bpi: BasePageInterface, fileItems: BaseItem, files: ArrayList<FileItem>?, previewEachFolderLevel: Boolean)

    companion object

}
