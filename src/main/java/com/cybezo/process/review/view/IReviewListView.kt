package com.cybezo.process.review.view

import com.cybezo.model.process.review.ReviewProcess

interface IReviewListView {

    fun showProcesses(type: Int, reviewProcesses: List<ReviewProcess>)

    fun appendProcesses(type: Int, reviewProcesses: List<ReviewProcess>)
}
