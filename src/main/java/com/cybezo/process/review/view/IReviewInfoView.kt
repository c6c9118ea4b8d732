package com.cybezo.process.review.view

import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewProcess

interface IReviewInfoView {
    fun showProcess(reviewProcess: ReviewProcess) {

    }

    fun showFeeds(feeds: List<ReviewFeed>, offset: Int, count: Int) {

    }
}
