package com.cybezo.process.review.presenter

import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.process.review.ReviewSubmitRequest
import com.cybezo.model.user.Contact
import com.cybezo.process.review.model.ReviewModelImpl
import com.cybezo.process.review.model.ReviewModelManager
import com.cybezo.process.review.view.IReviewOperatorView
import lanronia.execute.TaskBuilder
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam

class ReviewOperatorPresenter(pageInterface: BasePageInterface) : BaseEventPresenter(pageInterface) {
    private val viewMap = HashMap<String, IReviewOperatorView>()
    val modelManager = ReviewModelManager(ReviewModelImpl())

    fun registerView(tag: String, viewInterface: IReviewOperatorView) {
        viewMap.put(tag, viewInterface)
    }

    fun unregisterView(tag: String) {
        viewMap.remove(tag)
    }

    fun closeReview(reviewProcess: ReviewProcess, reviewId: Long) {
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {

            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                return modelManager.cancelReview(reviewId)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        reviewProcess.is_closed = true
                        viewMap.values.forEach { view -> view.showProcess(response.success, reviewProcess) }
                    } else {
                        handleError(result.exception)
                    }
                })
            }
        })
    }

    fun updateVisitors(reviewId: Long, users: ArrayList<Contact>) {
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {

            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                val userIdList = ArrayList<Long>()
                users.forEach { u -> userIdList.add(u.id) }
                return modelManager.addReviewUsers(reviewId, userIdList)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        viewMap.values.forEach { view -> view.showVisitors(response.success, users) }
                    } else {
                        handleError(result.exception)
                    }
                })
            }
        })
    }

    fun initReview(request: ReviewSubmitRequest) {
        AnalysisManager.logEvent(context2, EventType.Send_Request_Send_Review)
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {

            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                return modelManager.submitReview(request)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        viewMap.values.forEach { view -> view.setApproveEnabled(response.success) }
                    } else {
                        handleError(result.exception)
                    }
                })
            }
        })
    }

    fun recommitReview(request: ReviewSubmitRequest) {
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {

            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                return modelManager.updateReview(request)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        viewMap.values.forEach { view -> view.setCancelEnabled(response.success) }
                    } else {
                        handleError(result.exception)
                    }
                })
            }
        })
    }

    fun backReview(reviewId: Long, userId: Long, comment: String) {
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {

            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                return modelManager.sendBackReview(reviewId, userId, comment)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        viewMap.values.forEach { view -> view.setCommentEnabled(response.success) }
                    } else {
                        handleError(result.exception)
                    }
                })
            }
        })
    }

    fun passReview(reviewId: Long, comment: String) {
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {

            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                return modelManager.passReview(reviewId, comment)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        viewMap.values.forEach { view -> view.setTransferEnabled(response.success) }
                    } else {
                        handleError(result.exception)
                    }
                })
            }
        })
    }

    fun rejectReview(reviewId: Long, comment: String) {
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<DataTypes.SimpleResponse>>() {

            override fun process(param: ProcessParam?): ResultBundle<DataTypes.SimpleResponse> {
                return modelManager.rejectReview(reviewId, comment)
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.SimpleResponse>) {
                runWhenStarted(Runnable {
                    if (result.isSuccess) {
                        val response = result.data
                        viewMap.values.forEach { view -> view.setFinishEnabled(response.success) }
                    } else {
                        handleError(result.exception)
                    }
                })
            }
        })
    }

}
