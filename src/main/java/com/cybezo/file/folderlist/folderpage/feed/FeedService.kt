/*
 * Opens the item feed screen, registered with ARouter under its route path. It starts
 * ItemFeedListActivity with the item and both flags as extras, then slides the screen in from the
 * bottom unless opened from the workbench.
 */
package com.cybezo.file.folderlist.folderpage.feed

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.model.item.BaseItem
import com.cybezo.service.feed.IFeedService

import java.io.Serializable

@Route(path = "/feed/service/FeedService")
class FeedService : IFeedService {

    override fun gotoFeedPage(context: Activity, item: BaseItem, fromPreview: Boolean, fromWorkbench: Boolean) {
        val intent = Intent(context, ItemFeedListActivity::class.java)
        // The cast throws ClassCastException if this BaseItem does not implement Serializable.
        intent.putExtra("ItemInfo", item as Serializable)
        intent.putExtra("fromPreview", fromPreview)
        intent.putExtra("fromWorkbench", fromWorkbench)
        context.startActivity(intent)
        if (!fromWorkbench) {
            CybezoAnimationUtils.transitionSlideBottomIn(context)
        }
    }

    /**
     * The context is not used, and no setup happens here.
     */
    override fun init(context: Context?) {
    }
}
