package com.cybezo.process.review.presenter

interface IGetPresenter {
    fun getReviewInfoPresenter(): ReviewInfoPresenter
    fun getReviewOperatorPresenter(): ReviewOperatorPresenter
}
