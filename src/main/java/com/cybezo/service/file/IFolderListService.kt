package com.cybezo.service.file

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.model.space.SpaceLocation

interface IFolderListService : IProvider {

    fun gotoFolderList(context: Context, spaceLocation: SpaceLocation, title: String)

    companion object

}
