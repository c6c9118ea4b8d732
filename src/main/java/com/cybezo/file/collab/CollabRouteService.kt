package com.cybezo.file.collab

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.base.R
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.file.collab.invite.InviterInsideCollaberActivity
import com.cybezo.file.collab.invite.InviterOutsideCollabActivity
import com.cybezo.model.item.BaseItem
import com.cybezo.model.user.Collaber
import com.cybezo.service.collab.ICollabRouteService

@Route(path = "/collab/service/CollabRouteService")
class CollabRouteService : ICollabRouteService {
    override fun gotoCollabMemberDetailActivity(basePageInterface: BasePageInterface, collaber: Collaber, loginUser: Collaber?, item: BaseItem, isOutSize: Boolean, showCollabRelation: Boolean) {
        val intent = Intent(basePageInterface.getContext(), CollaberDetailActivity::class.java)
        intent.putExtra("collaber_info", collaber)
        intent.putExtra("ItemInfo", item)
        intent.putExtra("collaber_current", loginUser)
        intent.putExtra("is_outside", isOutSize)
        intent.putExtra("show_collab_relation", showCollabRelation)
        basePageInterface.startActivityForResult(intent, 41)
    }

    /**
     * 重定向到协作详情信息
     * 通过 search 页面加载
     */

    override fun gotoCollabDetail(activity: Activity, item: BaseItem, loginUser: Collaber?) {
        ARouter.getInstance()
                .build("/search/activity/SearchActivity")
                .withSerializable("ItemInfo", item)
                .withSerializable("collaber_current", loginUser)
                .withAction("fangcloud.action.search.folder.collaber")
                .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                .navigation(activity)
    }

    /**
     * 邀请外部用户
     */
    override fun gotoCollabPage(pageInterface: BasePageInterface, item: BaseItem, loginUser: Collaber?) {
        val intent: Intent = Intent(pageInterface.getContext(), InviterOutsideCollabActivity::class.java)
        intent.putExtra("ItemInfo", item)
        intent.putExtra("collaber_current", loginUser)
        pageInterface.startActivityForResult(intent, 18)
        CybezoAnimationUtils.transitionSlideBottomIn(pageInterface.getBaseActivity())
    }

    /**
     * 邀请内部用户
     */
    override fun gotoCollabSettings(pageInterface: BasePageInterface, item: BaseItem, loginUser: Collaber?) {
        val bundle: Bundle = Bundle()
        bundle.putSerializable("ItemInfo", item)
        bundle.putSerializable("collaber_current", loginUser)
        val intent: Intent = Intent(pageInterface.getContext(), InviterInsideCollaberActivity::class.java)
        intent.putExtras(bundle)
        pageInterface.startActivityForResult(intent, 17)
        CybezoAnimationUtils.transitionSlideBottomIn(pageInterface.getBaseActivity())
    }

    override fun init(context: Context?) {

    }


}
