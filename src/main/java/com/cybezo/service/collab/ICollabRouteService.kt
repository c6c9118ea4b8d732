package com.cybezo.service.collab

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.model.item.BaseItem
import com.cybezo.model.user.Collaber

interface ICollabRouteService : IProvider {

    fun gotoCollabPage(bpi: BasePageInterface, spaceItem: BaseItem, collaber: Collaber?)

    fun gotoCollabDetail(activity: Activity, spaceItem: BaseItem, collaber: Collaber?)

    fun gotoCollabMemberDetailActivity(bpi: BasePageInterface, collaber: Collaber, targetCollaber: Collaber?, spaceItem: BaseItem, isCollabOwner: Boolean, isCanRemovePermission: Boolean = true)

    fun gotoCollabSettings(bpi: BasePageInterface, spaceItem: BaseItem, collaber: Collaber?)

    companion object
}
