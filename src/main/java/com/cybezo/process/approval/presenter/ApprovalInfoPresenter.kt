package com.cybezo.process.approval.presenter

import android.content.Intent
import com.cybezo.api.ApprovalApi
import com.cybezo.base.dialog.LoadingBuilder
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.file.preview.exportfile.FileDownloadActivity
import com.cybezo.model.DataTypes
import com.cybezo.model.coredata.FileFolderService
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.msg.R
import com.cybezo.net.scene.NetCallBack
import com.cybezo.net.scene.NetEngine
import com.cybezo.process.approval.common.ApprovalUtils
import com.cybezo.process.approval.model.ApprovalInfoModel
import com.cybezo.process.approval.model.ICallback
import com.cybezo.process.approval.view.IApprovalInfoView

class ApprovalInfoPresenter(pageInterface: BasePageInterface, private val view: IApprovalInfoView) : BaseEventPresenter(pageInterface) {


    private lateinit var model: ApprovalInfoModel
    val approvalProcess: ApprovalProcess
        get() = model.requireProcess()

    fun setBehaviorExecuted(behaviorExecuted: Boolean) {
        val approvalProcess = model.requireProcess()
        approvalProcess.review.is_behavior_executed = behaviorExecuted
    }

    fun getApprovalProcess(id: Long) {
        model.getApprovalProcess(id, object : ICallback<ApprovalProcess> {
            override fun onSuccess(result: ApprovalProcess) {
                view.showApprovalProcess(result)
            }

            override fun onError(e: Exception) {
                handleError(e)
            }
        })
    }

    fun closeApproval(id: Long) {
        model.closeApproval(id, object : ICallback<ApprovalProcess> {
            override fun onSuccess(result: ApprovalProcess) {
                view.updateApprovalProcess(result)
                view.showApprovalProcess(result)
            }

            override fun onError(e: Exception) {
                handleError(e)
            }
        })
    }

    fun moveItem(id: Long) {
        showLoading(getString(R.string.loading), "move_item")
        NetEngine.request(ApprovalApi.moveItemForReview(id))
                .enqueue(object : NetCallBack<DataTypes.ItemMoveResponse> {
                    override fun onSuccess(response: DataTypes.ItemMoveResponse) {
                        runWhenStarted(Runnable {
                            LoadingBuilder.dismiss(page.supportFragmentManager, "move_item")
                            view.onMoved(response.is_cross_storage)
                        })
                    }

                    override fun onFailure(e: Exception) {
                        runWhenStarted(Runnable {
                            LoadingBuilder.dismiss(page.supportFragmentManager, "move_item")
                            handleError(e)
                        })
                    }
                })
    }

    fun copyItem(id: Long) {
        showLoading(getString(R.string.loading), "copy_item")
        NetEngine.request(ApprovalApi.copyItemForReview(id))
                .enqueue(object : NetCallBack<DataTypes.ItemMoveResponse> {
                    override fun onSuccess(response: DataTypes.ItemMoveResponse) {
                        runWhenStarted(Runnable {
                            val itemList = response.toItemList()
                            FileFolderService.getInstance().replaceBaseItemList(itemList)
                            LoadingBuilder.dismiss(page.supportFragmentManager, "copy_item")
                            view.onCopied(response.is_cross_storage)
                        })
                    }

                    override fun onFailure(e: Exception) {
                        runWhenStarted(Runnable {
                            LoadingBuilder.dismiss(page.supportFragmentManager, "copy_item")
                            handleError(e)
                        })
                    }
                })
    }

    fun downloadFile(fragment: BaseFragment, item: FileItem, approvalId: Long) {
        val url = ApprovalUtils.buildBehaviorReviewUrl(item, approvalId)
        val intent = Intent()
        intent.setClass(fragment.baseActivity, FileDownloadActivity::class.java)
        intent.putExtra("ItemInfo", item)
        intent.putExtra("download_url", url)
        fragment.startActivityForResult(intent, 49)
        fragment.activity!!.overridePendingTransition(0, 0)
    }

    fun setModel(model: ApprovalInfoModel) {
        this.model = model
    }


}
