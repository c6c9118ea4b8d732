package com.cybezo.service.feed

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.model.item.BaseItem

interface IFeedService : IProvider {
    fun gotoFeedPage(activity: Activity, spaceItem: BaseItem, isInfoDialogShare: Boolean, isPlusMenuShare: Boolean)

    companion object
}
