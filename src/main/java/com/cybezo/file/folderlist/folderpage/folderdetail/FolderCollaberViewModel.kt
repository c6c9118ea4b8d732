/*
 * Holds the collaborator screen's state and actions. loadCollaberList fetches the director
 * folder's collaborators, sets loadingData around the request and publishes the result in
 * collaberListData. Director must be assigned before any method runs. The open methods hand the
 * folder and the user's own entry, null before the first load, to the collab route service.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.app.Activity
import android.content.Intent

import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.api.FileFolderApi
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.exception.ExpectedExceptionHandler
import com.cybezo.base.framework.mvvm.PageViewModel
import com.cybezo.file.R
import com.cybezo.model.AppDataCache
import com.cybezo.model.coredata.FileFolderService
import com.cybezo.model.item.FolderItem
import com.cybezo.model.user.Collaber
import com.cybezo.model.user.CollaberListResponse
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetCallBack
import com.cybezo.net.scene.NetEngine
import com.cybezo.service.collab.ICollabRouteService

import rxdata.RxData

class FolderCollaberViewModel(pageInterface: BasePageInterface) : PageViewModel(pageInterface) {
    val collaberListData = RxData<CollaberListResponse>()

    /**
     * Starts as true, so the screen shows loading before the first request finishes.
     */
    val loadingData = RxData<Boolean>(true)

    /**
     * Declared lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var director: FolderItem

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only RESULT_OK reloads the list. If that load fails, the back-press runnable goes to the
        // page's exception handling.
        if (resultCode == Activity.RESULT_OK) {
            loadCollaberList(Runnable {
                val activity = pageInterface.baseActivity
                activity?.onBackPressed()
            })
        }
    }

    /**
     * The runnable is never run here; it is passed to handleException only on failure.
     */
    fun loadCollaberList(runnable: Runnable?) {
        loadingData.value = true
        NetEngine.request(FileFolderApi.getCollabInfo(director.id, null)).enqueue(object : NetCallBack<CollaberListResponse> {
            override fun onSuccess(response: CollaberListResponse) {
                loadingData.value = false
                collaberListData.value = response
            }

            override fun onFailure(e: Exception) {
                loadingData.value = false
                val exceptionType = ExpectedExceptionHandler.getNetExceptionType(e)
                // A denied collaboration also removes the folder from the local folder store
                // before the exception is handled.
                if (exceptionType === NetworkException.NetExcep.collab_operation_denied) {
                    //移除废弃的项
                    FileFolderService.getInstance().deleteFolder(director.id)
                }
                pageInterface.handleException(e, runnable)
            }
        })
    }

    fun refresh() {
        loadCollaberList(null)
    }

    fun openCollabService() {
        val service = ARouter.getInstance().build("/collab/service/CollabRouteService").navigation() as ICollabRouteService
        var value: Collaber? = null
        // findSelf picks the current user's entry from the last loaded list.
        if (collaberListData.getValue() != null) {
            value = collaberListData.getValue()!!.findSelf()
        }
        service.gotoCollabDetail(pageInterface.baseActivity, director, value)
    }

    fun openCollaberDialog(isPage: Boolean) {
        val service = ARouter.getInstance().build("/collab/service/CollabRouteService").navigation() as ICollabRouteService
        var value: Collaber? = null
        if (collaberListData.getValue() != null) {
            value = collaberListData.getValue()!!.findSelf()
        }
        if (isPage) {
            service.gotoCollabPage(pageInterface, director, value)
        } else {
            service.gotoCollabSettings(pageInterface, director, value)
        }
    }

    fun openCollaberDetail(collaber: Collaber) {
        val selfInfo = AppDataCache.getUserInfo()
        // Groups and departments from another enterprise are refused with a toast, for example
        // enterprise_id 7 when the user's is 3.
        if ((collaber.isGroup || collaber.isDepartment) && collaber.enterprise_id != selfInfo.enterprise_id) {
            MessageToast.showText(context, getString(R.string.no_permission_detail))
            return
        }
        val service = ARouter.getInstance().build("/collab/service/CollabRouteService").navigation() as ICollabRouteService
        var value: Collaber? = null
        if (collaberListData.getValue() != null) {
            value = collaberListData.getValue()!!.findSelf()
        }
        // The last argument is true when the collaborator is outside the owner's enterprise.
        service.gotoCollabMemberDetailActivity(pageInterface, collaber, value, director, !collaber.same_enterprise_with_owner)
    }
}
