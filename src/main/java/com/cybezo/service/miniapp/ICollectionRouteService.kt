package com.cybezo.service.miniapp

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.model.item.BaseItem

interface ICollectionRouteService : IProvider {
    fun gotoCollection(activity: Activity, folder: BaseItem)
    fun gotoCollectionDetail(activity: Activity, folder: BaseItem)

    companion object
}
