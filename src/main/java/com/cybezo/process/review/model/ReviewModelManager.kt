package com.cybezo.process.review.model

import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes
import com.cybezo.model.item.BaseItem
import com.cybezo.model.process.review.ReviewSubmitRequest
import com.cybezo.net.NetworkException

class ReviewModelManager(private var reviewModelImpl: ReviewModelImpl) {

    @Throws(Exception::class)
    fun loadReviewList(listType: Int, item: BaseItem): ResultBundle<DataTypes.ReviewListResponse> {
        val result = ResultBundle<DataTypes.ReviewListResponse>()
        try {
            result.data = reviewModelImpl.fetchReviewList(listType, item)
        } catch (e: NetworkException) {
            result.exception = e
        }
        return result
    }

    @Throws(Exception::class)
    fun loadReviewInfo(reviewId: Long): ResultBundle<DataTypes.ReviewInfoResponse> {
        val result = ResultBundle<DataTypes.ReviewInfoResponse>()
        try {
            result.data = reviewModelImpl.fetchReviewInfo(reviewId)
        } catch (e: NetworkException) {
            result.exception = e
        }
        return result
    }

    @Throws(Exception::class)
    fun loadReviewComments(reviewId: Long): ResultBundle<DataTypes.ReviewInfoComments> {
        val result = ResultBundle<DataTypes.ReviewInfoComments>()
        try {
            result.data = reviewModelImpl.fetchReviewComments(reviewId)
        } catch (e: NetworkException) {
            result.exception = e
        }
        return result
    }

    @Throws(Exception::class)
    fun loadReviewFeeds(reviewId: Long, pageSize: Int): ResultBundle<DataTypes.ReviewInfoFeeds> {
        val result = ResultBundle<DataTypes.ReviewInfoFeeds>()
        try {
            result.data = reviewModelImpl.fetchReviewFeeds(reviewId, pageSize)
        } catch (e: NetworkException) {
            result.exception = e
        }
        return result
    }

    @Throws(Exception::class)
    fun cancelReview(reviewId: Long): ResultBundle<DataTypes.SimpleResponse> {
        val result = ResultBundle<DataTypes.SimpleResponse>()
        try {
            result.data = reviewModelImpl.cancelReview(reviewId)
        } catch (e: NetworkException) {
            result.exception = e
        }
        return result
    }

    @Throws(Exception::class)
    fun addReviewUsers(reviewId: Long, userIds: List<Long>): ResultBundle<DataTypes.SimpleResponse> {
        val result = ResultBundle<DataTypes.SimpleResponse>()
        try {
            result.data = reviewModelImpl.addReviewUsers(reviewId, userIds)
        } catch (e: NetworkException) {
            result.exception = e
        }
        return result
    }

    @Throws(Exception::class)
    fun submitReview(request: ReviewSubmitRequest): ResultBundle<DataTypes.SimpleResponse> {
        val result = ResultBundle<DataTypes.SimpleResponse>()
        try {
            result.data = reviewModelImpl.submitReview(request)
        } catch (e: NetworkException) {
            result.exception = e
        }
        return result
    }

    @Throws(Exception::class)
    fun updateReview(request: ReviewSubmitRequest): ResultBundle<DataTypes.SimpleResponse> {
        val result = ResultBundle<DataTypes.SimpleResponse>()
        try {
            result.data = reviewModelImpl.updateReview(request)
        } catch (e: NetworkException) {
            result.exception = e
        }
        return result
    }

    @Throws(Exception::class)
    fun sendBackReview(reviewId: Long, fileId: Long, comment: String): ResultBundle<DataTypes.SimpleResponse> {
        val result = ResultBundle<DataTypes.SimpleResponse>()
        try {
            result.data = reviewModelImpl.sendBackReview(reviewId, fileId, comment)
        } catch (e: NetworkException) {
            result.exception = e
        }
        return result
    }

    @Throws(Exception::class)
    fun passReview(reviewId: Long, comment: String): ResultBundle<DataTypes.SimpleResponse> {
        val result = ResultBundle<DataTypes.SimpleResponse>()
        try {
            result.data = reviewModelImpl.passReview(reviewId, comment)
        } catch (e: NetworkException) {
            result.exception = e
        }
        return result
    }

    @Throws(Exception::class)
    fun rejectReview(reviewId: Long, comment: String): ResultBundle<DataTypes.SimpleResponse> {
        val result = ResultBundle<DataTypes.SimpleResponse>()
        try {
            result.data = reviewModelImpl.rejectReview(reviewId, comment)
        } catch (e: NetworkException) {
            result.exception = e
        }
        return result
    }

}
