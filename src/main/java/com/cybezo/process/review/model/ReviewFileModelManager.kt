package com.cybezo.process.review.model

import com.cybezo.api.FileFolderApi
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetEngine

class ReviewFileModelManager(private var reviewFileModelImpl: ReviewFileModelImpl) {

    @Throws(Exception::class)
    fun loadFileHistory(reviewId: Long, fileId: Long): ResultBundle<DataTypes.ReviewFileHistoryListResponse> {
        val result = ResultBundle<DataTypes.ReviewFileHistoryListResponse>()
        try {
            result.data = reviewFileModelImpl.fetchFileHistory(reviewId, fileId)
        } catch (e: NetworkException) {
            result.exception = e
        }
        return result
    }

    @Throws(Exception::class)
    fun loadFileList(reviewId: Long): ResultBundle<DataTypes.ReviewFileListResponse> {
        val result = ResultBundle<DataTypes.ReviewFileListResponse>()
        try {
            result.data = reviewFileModelImpl.fetchFileList(reviewId)
        } catch (e: NetworkException) {
            result.exception = e
        }
        return result
    }

    @Throws(Exception::class)
    fun loadFileVersions(items: List<ReviewFileItem>): ResultBundle<DataTypes.FileVersionListResponse> {
        val result = ResultBundle<DataTypes.FileVersionListResponse>()
        try {
            result.data = reviewFileModelImpl.fetchFileVersions(items)
        } catch (e: NetworkException) {
            result.exception = e
        }
        return result
    }

    @Throws(Exception::class)
    fun loadFileItem(fileId: Long): ResultBundle<FileItem> {
        val result = ResultBundle<FileItem>()
        try {
            result.data = NetEngine.request(FileFolderApi.getFileInfo(fileId)).fetch()
        } catch (e: NetworkException) {
            result.exception = e
        }
        return result
    }

}
