package com.cybezo.io.offline.exception

/**
 * 离线失败的原因，带上发生的位置
 */
class WrappedOfflineException(message: String, cause: Throwable) : Exception(message, cause)
