package com.cybezo.io.preview.exception

/**
 * 预览失败的原因，带上发生的位置
 */
class WrappedPreviewException(message: String, cause: Throwable) : Exception(message, cause)
