package com.cybezo.api

import com.cybezo.model.DataTypes
import com.cybezo.net.scene.NetApi
import com.cybezo.net.scene.NetParams

class ZipFileApi : NetApi() {
    companion object {
        val fileListPath = "/zip_file/file_list"
        val prepareUnzipPath = "/zip_file/prepare_unzip"
        val saveStatusPath = "/zip_file/get_save_status"
        val prepareSaveToPath = "/zip_file/prepare_save_to"

        fun buildFileList(
            fileId: Long,
            fileVersionId: Long,
            fromReviewId: Long,
            parentId: Long,
            pageNumber: Int,
            isFirst: Int
        ): NetParams<DataTypes.ZipFileListResponse> {
            val builder = NetParams.builder().path(fileListPath).get()
                .param("file_id", fileId)
                .param("page_number", pageNumber)

            if (fileVersionId > 0) builder.param("file_version_id", fileVersionId)
            if (fromReviewId > 0) builder.param("from_review_id", fromReviewId)
            if (parentId > 0) builder.param("parent_id", parentId)
            if (isFirst == 1) builder.param("is_first", true)

            builder.param("page_size", 30)
            return builder.responseType(DataTypes.ZipFileListResponse::class.java).build()
        }

        fun buildPrepareUnzip(
            fileId: Long,
            fileVersionId: Long? = null
        ): NetParams<DataTypes.PrerareUnzipResponse> {
            return NetParams.builder()
                .path(prepareUnzipPath)
                .get()
                .param("file_id", fileId)
                .responseType(DataTypes.PrerareUnzipResponse::class.java)
                .build()
        }

        fun buildSaveStatus(
            taskId: String
        ): NetParams<DataTypes.SaveStatusResponse> {
            return NetParams.builder()
                .path(saveStatusPath)
                .get()
                .param("task_id", taskId)
                .responseType(DataTypes.SaveStatusResponse::class.java)
                .build()
        }

        fun buildPrepareSaveTo(
            fileId: Long,
            versionId: Long?,
            departmentId: Long?,
            folderId: Long?,
            innerIds: LongArray?
        ): NetParams<DataTypes.PrerareSaveToResponse> {
            val builder = NetParams.builder()
                .path(prepareSaveToPath)
                .post()
                .param("file_id", fileId)

            if (departmentId != null) {
                builder.bodyParam("department_id", departmentId)
            }
            if (folderId != null) {
                builder.bodyParam("folder_id", folderId)
            }
            if (innerIds != null) {
                builder.bodyParam("inner_ids", innerIds)
            } else {
                builder.bodyParam("inner_ids", LongArray(0))
            }
            return builder.responseType(DataTypes.PrerareSaveToResponse::class.java).build()
        }
    }
}
