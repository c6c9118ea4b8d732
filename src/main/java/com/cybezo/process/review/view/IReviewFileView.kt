package com.cybezo.process.review.view

import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.TinyFileItem

interface IReviewFileView {
    fun showFileItems(fileItems: List<ReviewFileItem>) {

    }

    fun showFiles(fileItems: List<ReviewFileItem>, isAdd: Boolean) {

    }

    fun showTinyFiles(fileItems: List<TinyFileItem>) {

    }

    fun showFileVersionDiff(needRecord:Boolean,oldVersionFile: ReviewFileItem, newVersionFile: ReviewFileItem) {

    }
}
