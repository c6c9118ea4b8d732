package com.cybezo.process.review.view

import com.cybezo.model.Comment

interface IReviewCommentView {

    fun showComments(comments: List<Comment>)
}
