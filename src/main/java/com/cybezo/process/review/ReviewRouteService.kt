package com.cybezo.process.review

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.service.miniapp.IReviewRouteService

@Route(path = "/miniapp/service/ReviewRouteService")
class ReviewRouteService : IReviewRouteService {

    override fun init(context: Context?) {
    }

    override fun gotoReview(context: Activity, baseItem: BaseItem) {
        val intent = Intent(context, ReviewManagerActivity::class.java).apply { putExtra("item", baseItem) }
        context.startActivity(intent)
        CybezoAnimationUtils.transitionSlideBottomIn(context)
    }

    override fun gotoReviewFiles(context: Activity, items: java.util.ArrayList<FileItem>) {
        val intent = Intent(context, ReviewInitActivity::class.java).apply { putExtra("ItemLists", items) }
        context.startActivity(intent)
        CybezoAnimationUtils.transitionSlideBottomIn(context)
    }
}
