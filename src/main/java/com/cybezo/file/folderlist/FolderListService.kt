package com.cybezo.file.folderlist

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.file.folderlist.browser.SimpleFolderBrowserActivity
import com.cybezo.model.space.SpaceLocation
import com.cybezo.service.file.IFolderListService

@Route(path = "/folderlist/service/FolderListService")
class FolderListService : IFolderListService {
    override fun init(context: Context) {

    }

    override fun gotoFolderList(context: Context, spaceLocation: SpaceLocation, defaultType: String) {
        val intent = Intent(context, SimpleFolderBrowserActivity::class.java)
        intent.putExtra("spaceLocation", spaceLocation)
        if (!TextUtils.isEmpty(defaultType)) {
            intent.putExtra("folder_detail_default_type", defaultType)
        }
        context.startActivity(intent)
    }
}
