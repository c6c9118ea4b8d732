package com.cybezo.process.approval.common

class BehaviorExecuteType{

    companion object {
        private val fileDownloadType = "file_download"
        private val fileVersionDownloadType = "file_version_download"
        private const val packDownloadType = "pack_download"

        fun getFileDownloadType(): String {
            return BehaviorExecuteType.fileDownloadType
        }

        fun getFileVersionDownloadType(): String {
            return BehaviorExecuteType.fileVersionDownloadType
        }
    }
}
