package com.cybezo.file.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.model.DataTypes
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.service.preview.IPreviewService
import java.util.ArrayList

@Route(path = "/preview/service/PreviewService")
class PreviewService : IPreviewService {

    override fun previewFileListWithOptions(context: Activity, current: FileItem, formLibrary: Boolean, list: ArrayList<FileItem>?, fromCreateClick: Boolean) {
        var intent: Intent = Intent(context, PreviewBrowserActivity::class.java)
        if (current.onlineEdit(context) > 10) {
            intent = Intent(context, CoEditActivity::class.java)
            if (fromCreateClick)
                intent.putExtra("fromCreateClick", fromCreateClick)
        }
        val bundle = Bundle()
        bundle.putSerializable("ItemInfo", current)
        if (current.is_dynamic_preview_category && current.previewStatus == null) {
            bundle.putBoolean("getFormLibrary", false)
        } else {
            bundle.putBoolean("getFormLibrary", formLibrary)
            if (!formLibrary)
                bundle.putSerializable("ItemLists", list)
        }
        intent.putExtras(bundle)
        context.startActivityForResult(intent, 6)
    }

    override fun init(context: Context?) {

    }


    override fun previewFileList(context: Activity, item: FileItem, formLibrary: Boolean, list: ArrayList<FileItem>?) {
        val intent = Intent(context, SimpleBrowserActivity::class.java)
        val b = Bundle()
        b.putSerializable("ItemInfo", item)
        b.putBoolean("getFormLibrary", formLibrary)
        if (!formLibrary && list != null)
            b.putSerializable("ItemLists", list)
        intent.putExtras(b)
        context.startActivityForResult(intent, 6)
    }

    override fun previewFileAt(context: Activity, item: FileItem, list: ArrayList<FileItem>?, reviewId: Long) {
        val intent = Intent(context, SimpleBrowserActivity::class.java)
        val b = Bundle()
        b.putSerializable("ItemInfo", item)
        if (list != null)
            b.putSerializable("ItemLists", list)
        b.putLong("review_id", reviewId)
        b.putBoolean("getFormLibrary", false)
        intent.putExtras(b)
        context.startActivityForResult(intent, 6)
    }

    override fun previewFile(pageInterface: BasePageInterface, item: FileItem) {
        val intent = Intent(pageInterface.context, PreviewBrowserActivity::class.java)
        val b = Bundle()
        b.putSerializable("ItemInfo", item)
        b.putBoolean("getFormLibrary", false)
        intent.putExtras(b)
        pageInterface.startActivityForResult(intent, 6)
    }

    override fun previewFileVersion(context: Activity, fileversion: DataTypes.FileVersion) {
        val intent = Intent(context, SimpleBrowserActivity::class.java)
        val b = Bundle()
        b.putSerializable("FileOriginVersion", fileversion)
        b.putBoolean("getFormLibrary", false)
        intent.putExtras(b)
        context.startActivityForResult(intent, 6)
    }

    override fun previewItems(context: BasePageInterface, item: BaseItem, items: ArrayList<FileItem>?, previewBrowser: Boolean) {

        val intent = if (previewBrowser)
            Intent(context.context, PreviewBrowserActivity::class.java) else
            Intent(context.context, SimpleBrowserActivity::class.java)
        val b = Bundle()
        b.putSerializable("ItemInfo", item)
        if (items != null && items.size > 0) {
            b.putSerializable("ItemLists", items)
        }
        b.putBoolean("getFormLibrary", false)
        intent.putExtras(b)
        context.startActivityForResult(intent, 33)
    }
}
