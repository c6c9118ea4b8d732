package com.cybezo.process.review.model

import com.cybezo.api.ReviewApi
import com.cybezo.model.DataTypes
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.net.scene.NetEngine

class ReviewFileModelImpl {

    @Throws(Exception::class)
    fun fetchFileHistory(reviewId: Long, fileId: Long): DataTypes.ReviewFileHistoryListResponse = NetEngine.request(ReviewApi.getFileHistory(reviewId, fileId)).fetch()

    @Throws(Exception::class)
    fun fetchFileList(reviewId: Long): DataTypes.ReviewFileListResponse {
        return NetEngine.request(ReviewApi.getFileList(reviewId)).fetch()
    }

    @Throws(Exception::class)
    fun fetchFileVersions(items: List<ReviewFileItem>): DataTypes.FileVersionListResponse {
        return NetEngine.request(ReviewApi.getFileVersions(items)).fetch()
    }

}
