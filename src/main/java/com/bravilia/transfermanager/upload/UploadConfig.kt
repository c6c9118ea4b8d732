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
    // 文件大小
    var fileSize = -1L
    // 请求头
    val headers = HashMap<String, String>()
    // 文件名称
    var fileName = ""
    // 文件内容
    var fileBody = ""
    // 文件类型
    val fileType = ""

    class Builder {

        private val config = UploadConfig()

        fun withIdGenerator(idGenerator: IdGenerator) = apply {
            config.idGenerator = idGenerator
        }

        fun withFileSize(fileSize: Long) = apply {
            config.fileSize = fileSize
        }

        fun withFileName(fileName: String) = apply {
            config.fileName = fileName
        }

        fun withFileBody(fileBody: String) = apply {
            config.fileBody = fileBody
        }

        fun withHeader(name: String, value: String) = apply {
            config.headers[name] = value
        }

        fun withHeaders(headers: Map<String, String>) = apply {
            config.headers.putAll(headers)
        }

        fun build() = config
    }
}
