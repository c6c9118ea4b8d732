package com.cybezo.service.miniapp

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import java.util.ArrayList

interface IReviewRouteService : IProvider {

    fun gotoReview(activity: Activity, spaceItem: BaseItem)

    fun gotoReviewFiles(activity: Activity, fileList: ArrayList<FileItem>)

    companion object

}
