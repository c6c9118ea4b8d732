/*
 * Holds the settings for one upload: processor and file provider factories, an id generator, a
 * monitor listener, request headers, and the file's name, key, content type and offset. Builder
 * fills a single instance through chained setters, and build hands back that same instance.
 */
package com.bravilia.transfermanager.upload

import com.bravilia.transfermanager.id.IdGenerator
import com.bravilia.transfermanager.monitor.MonitorListener
import com.bravilia.transfermanager.upload.processor.IUploadProcessor
import com.bravilia.transfermanager.upload.provider.IFileProvider

/**
 * upload相关配置类
 */
class UploadConfig {
    // 处理器
    var processorFactory: IUploadProcessor.Factory? = null
    // 文件提供者
    var fileProviderFactory: IFileProvider.Factory? = null
    var idGenerator: IdGenerator? = null
    // 监控
    var monitorListener: MonitorListener? = null
    // 请求头
    val headers = HashMap<String, String>()
    // 文件名称
    var fileName = ""
    var fileKey = ""
    var contentType = ""
    var offset = 0L

    class Builder {

        /**
         * Each Builder owns one config, and build returns this object itself rather than a copy,
         * so setters called after build still change the returned config.
         */
        private val config = UploadConfig()

        fun setIdGenerator(idGenerator: IdGenerator) = apply {
            config.idGenerator = idGenerator
        }

        fun setFileName(fileName: String) = apply {
            config.fileName = fileName
        }

        fun setFileKey(fileKey: String) = apply {
            config.fileKey = fileKey
        }

        fun setOffset(offset: Long) = apply {
            config.offset = offset
        }

        /**
         * A second call with the same name replaces the earlier value.
         */
        fun addHeader(name: String, value: String) = apply {
            config.headers[name] = value
        }

        /**
         * Merges into the existing headers: keys already present are overwritten and all others
         * are kept.
         */
        fun setHeaders(headers: Map<String, String>) = apply {
            config.headers.putAll(headers)
        }

        fun build() = config
    }
}
