package com.cybezo.process.review.presenter

import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes
import com.cybezo.model.item.BaseItem
import com.cybezo.process.review.model.ReviewModelImpl
import com.cybezo.process.review.model.ReviewModelManager
import com.cybezo.process.review.view.IReviewListView
import lanronia.execute.TaskBuilder
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam

/**
 * 申请列表
 */
class ReviewListPresenter(private var reviewView: IReviewListView, pageInterface: BasePageInterface):
        BaseEventPresenter(pageInterface){

    private var reviewModelManager = ReviewModelManager(ReviewModelImpl())

    fun getReviewModelManager() = reviewModelManager

    fun loadReviewList(pageNumber: Int, item: BaseItem){
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<DataTypes.ReviewListResponse>>() {

            override fun process(params: ProcessParam?): ResultBundle<DataTypes.ReviewListResponse>? {
                return getReviewModelManager().loadReviewList(pageNumber,item)
            }

            override fun onResult(params: ProcessParam?, result: ResultBundle<DataTypes.ReviewListResponse>) {
                runWhenStarted(Runnable {
                    onPostReviewResult(result)
                })
            }

            private fun onPostReviewResult(result: ResultBundle<DataTypes.ReviewListResponse>) {
                if (result.isSuccess){
                    val reviewListResponse = result.data
                    if (pageNumber == 1){
                        reviewView.appendProcesses(reviewListResponse.page_count,reviewListResponse.processes)
                    }else{
                        reviewView.showProcesses(reviewListResponse.page_count,reviewListResponse.processes)
                    }
                }else{
                    handleError(result.exception)
                }
            }

        })
    }
}
