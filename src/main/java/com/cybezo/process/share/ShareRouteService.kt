/*
 * Route service registered with ARouter at the given path, so other modules can open sharing
 * without depending on these screens. gotoShare opens the share manager for an item,
 * gotoShareWithText opens the send screen with the text passed as the channel extra, and
 * createShareDialog builds the share menu sheet through ShareOperatorPresenter. Both screens start
 * with a slide-in-from-bottom transition, applied after startActivity.
 */
package com.cybezo.process.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog
import com.cybezo.model.item.BaseItem
import com.cybezo.process.share.presenter.ShareOperatorPresenter
import com.cybezo.service.miniapp.IShareRouteService

@Route(path = "/miniapp/service/ShareRouteService")
class ShareRouteService : IShareRouteService {
    /**
     * Nothing to prepare, so the router's init hook is left empty.
     */
    override fun init(context: Context?) {}

    override fun gotoShare(activity: Activity, item: BaseItem) {
        val intent = Intent(activity, ShareManagerActivity::class.java)
        intent.putExtra("item", item)
        activity.startActivity(intent)
        CybezoAnimationUtils.transitionSlideBottomIn(activity)
    }

    override fun gotoShareWithText(activity: Activity, item: BaseItem, text: String) {
        val intent = Intent(activity, ShareSendActivity::class.java)
        intent.putExtra("item", item)
        intent.putExtra("channel", text)
        activity.startActivity(intent)
        CybezoAnimationUtils.transitionSlideBottomIn(activity)
    }

    override fun createShareDialog(activity: Context, isFolder: Boolean): BottomSlidingNewDialog {
        return ShareOperatorPresenter.createShareMenuDialog(activity, isFolder)
    }
}
