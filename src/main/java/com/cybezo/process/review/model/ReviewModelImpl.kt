package com.cybezo.process.review.model

import com.cybezo.api.ReviewApi
import com.cybezo.model.DataTypes
import com.cybezo.model.item.BaseItem
import com.cybezo.model.process.review.ReviewSubmitRequest
import com.cybezo.net.scene.NetEngine
import com.cybezo.process.review.common.ReviewAction

class ReviewModelImpl {

    @Throws(Exception::class)
    fun fetchReviewList(listType: Int, item: BaseItem): DataTypes.ReviewListResponse {
        return NetEngine.request(ReviewApi.getReviewList(listType, item)).fetch()
    }

    @Throws(Exception::class)
    fun fetchReviewInfo(reviewId: Long): DataTypes.ReviewInfoResponse {
        return NetEngine.request(ReviewApi.getReviewInfo(reviewId)).fetch()
    }

    @Throws(Exception::class)
    fun fetchReviewComments(reviewId: Long): DataTypes.ReviewInfoComments {
        return NetEngine.request(ReviewApi.getReviewComments(reviewId)).fetch()
    }

    @Throws(Exception::class)
    fun fetchReviewFeeds(reviewId: Long, pageSize: Int): DataTypes.ReviewInfoFeeds {
        return NetEngine.request(ReviewApi.getReviewFeeds(reviewId, pageSize)).fetch()
    }

    @Throws(Exception::class)
    fun cancelReview(reviewId: Long): DataTypes.SimpleResponse {
        return NetEngine.request(ReviewApi.cancelReview(reviewId)).fetch()
    }

    @Throws(Exception::class)
    fun addReviewUsers(reviewId: Long, userIds: List<Long>): DataTypes.SimpleResponse {
        return NetEngine.request(ReviewApi.addReviewUsers(reviewId, userIds)).fetch()
    }

    @Throws(Exception::class)
    fun submitReview(request: ReviewSubmitRequest): DataTypes.SimpleResponse {
        return NetEngine.request(ReviewApi.submitReview(request)).fetch()
    }

    @Throws(Exception::class)
    fun updateReview(request: ReviewSubmitRequest): DataTypes.SimpleResponse {
        return NetEngine.request(ReviewApi.updateReview(request)).fetch()
    }

    @Throws(Exception::class)
    fun sendBackReview(reviewId: Long, fileId: Long, comment: String): DataTypes.SimpleResponse {
        return NetEngine.request(ReviewApi.sendBackReview(reviewId, ReviewAction.Back.value,
                fileId, comment)).fetch()
    }

    @Throws(Exception::class)
    fun passReview(reviewId: Long, comment: String): DataTypes.SimpleResponse {
        return NetEngine.request(ReviewApi.reviewAction(reviewId,
                ReviewAction.Pass.value, comment)).fetch()
    }

    @Throws(Exception::class)
    fun rejectReview(reviewId: Long, comment: String): DataTypes.SimpleResponse {
        return NetEngine.request(ReviewApi.reviewAction(reviewId,
                ReviewAction.Reject.value, comment)).fetch()
    }

}
