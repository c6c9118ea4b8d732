package com.cybezo.io.upload.exception

/**
 * 上传失败的原因，带上发生的位置
 */
class WrappedUploadException(message: String, cause: Throwable) : Exception(message, cause)
