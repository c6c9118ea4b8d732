/*
 * Opens the collection mini-app screens from a route lookup. Each method puts its extras on an
 * Intent, starts the activity and then plays the slide-from-bottom transition on the calling
 * activity.
 */
package com.cybezo.process.collection

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.model.item.BaseItem
import com.cybezo.model.process.CollectionProcess
import com.cybezo.service.miniapp.ICollectionRouteService

@Route(path = "/miniapp/service/CollectionRouteService")
class CollectionRouteService : ICollectionRouteService {
    override fun init(context: Context?) {}

    /**
     * Unlike gotoCollectionDetail, the setting screen also receives a CollectionProcess built from
     * item and a mode extra of 2.
     */
    override fun gotoCollection(context: Activity, item: BaseItem) {
        val intent = Intent(context, CollectionSettingActivity::class.java)
        intent.putExtra("collection", CollectionProcess(item))
        intent.putExtra("item", item)
        intent.putExtra("mode", 2)
        context.startActivity(intent)
        CybezoAnimationUtils.transitionSlideBottomIn(context)
    }

    override fun gotoCollectionDetail(context: Activity, item: BaseItem) {
        val intent = Intent(context, CollectionManagerActivity::class.java)
        item?.let { intent.putExtra("item", item) }
        context.startActivity(intent)
        CybezoAnimationUtils.transitionSlideBottomIn(context)
    }
}
