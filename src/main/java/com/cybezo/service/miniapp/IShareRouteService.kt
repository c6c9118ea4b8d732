package com.cybezo.service.miniapp

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog
import com.cybezo.model.item.BaseItem

interface IShareRouteService : IProvider {

    fun gotoShare(activity: Activity, item: BaseItem)

    fun gotoShareWithText(activity: Activity, item: BaseItem, text: String)

    fun createShareDialog(activity: Context, isFolder: Boolean): BottomSlidingNewDialog

    companion object
}
