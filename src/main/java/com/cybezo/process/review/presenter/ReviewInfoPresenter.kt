package com.cybezo.process.review.presenter

import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.model.ReviewModelImpl
import com.cybezo.process.review.model.ReviewModelManager
import com.cybezo.process.review.view.IReviewCommentView
import com.cybezo.process.review.view.IReviewInfoView
import lanronia.execute.TaskBuilder
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam
import java.util.concurrent.ConcurrentHashMap

/**
 * 审批流信息
 * 审批流评论
 */
class ReviewInfoPresenter(pageInterface: BasePageInterface):
        BaseEventPresenter(pageInterface){

    private val reviewInfoViews = ConcurrentHashMap<String, IReviewInfoView>()
    private val reviewCommentViews = ConcurrentHashMap<String, IReviewCommentView>()

    private var reviewModelManager = ReviewModelManager(ReviewModelImpl())

    fun getReviewModelManager() = reviewModelManager

    fun registerReviewInfoView(tag: String, viewInterface: IReviewInfoView){
        reviewInfoViews[tag] = viewInterface
    }

    fun registerReviewCommentView(tag: String, viewInterface: IReviewCommentView){
        reviewCommentViews[tag] = viewInterface
    }

    fun unregisterReviewInfoView(tag: String){
        reviewInfoViews.remove(tag)
    }

    /**
     * 获取审批流信息，包含审批流相关审批结点
     */
    fun loadReviewInfo(reviewId: Long) {
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<DataTypes.ReviewInfoResponse>>() {

            override fun process(params: ProcessParam?): ResultBundle<DataTypes.ReviewInfoResponse>? {
                return getReviewModelManager().loadReviewInfo(reviewId)
            }

            override fun onResult(params: ProcessParam?, result: ResultBundle<DataTypes.ReviewInfoResponse>) {
                runWhenStarted(Runnable {
                    onPreReviewResult(result)
                })
            }

            private fun onPreReviewResult(result: ResultBundle<DataTypes.ReviewInfoResponse>) {
                if (result.isSuccess){
                    val reviewInfoResponse = result.data
                    val reviewProcess = reviewInfoResponse.process
                    showReviewProcess(reviewProcess)
                }else{
                    handleError(result.exception)
                }
            }

        })
    }

    /**
     * 获取审批流评论
     */
    fun loadReviewCommentList(reviewId: Long){
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<DataTypes.ReviewInfoComments>>() {

            override fun process(params: ProcessParam?): ResultBundle<DataTypes.ReviewInfoComments>? {
                return getReviewModelManager().loadReviewComments(reviewId)
            }

            override fun onResult(params: ProcessParam?, result: ResultBundle<DataTypes.ReviewInfoComments>) {
                runWhenStarted(Runnable {
                    onResReviewComment(result)
                })
            }

            private fun onResReviewComment(result: ResultBundle<DataTypes.ReviewInfoComments>) {
                if (result.isSuccess){
                    val reviewComments = result.data

                    for (reviewCommentView in reviewCommentViews.values){
                        reviewCommentView.showComments(reviewComments.review_comments)
                    }
                }else{
                    handleError(result.exception)
                }
            }

        })
    }

    /**
     * 获取审批流动态
     */
    fun loadReviewFeedList(reviewId: Long, page: Int){
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<DataTypes.ReviewInfoFeeds>>() {

            override fun process(params: ProcessParam?): ResultBundle<DataTypes.ReviewInfoFeeds>? {
                return getReviewModelManager().loadReviewFeeds(reviewId,page)
            }

            override fun onResult(params: ProcessParam?, result: ResultBundle<DataTypes.ReviewInfoFeeds>) {
                runWhenStarted(Runnable {
                    onResReviewFeeds(result)
                })
            }

            private fun onResReviewFeeds(result: ResultBundle<DataTypes.ReviewInfoFeeds>) {
                if (result.isSuccess){
                    val reviewFeeds = result.data

                    for (reviewInfoView in reviewInfoViews.values){
                        reviewInfoView.showFeeds(reviewFeeds.feeds,reviewFeeds.page_number,reviewFeeds.page_count)
                    }
                }else{
                    handleError(result.exception)
                }
            }

        })
    }

    fun showReviewProcess(reviewProcess: ReviewProcess){
        for (reviewInfoView in reviewInfoViews.values){
            reviewInfoView.showProcess(reviewProcess)
        }
    }
}
