package com.cybezo.api

import com.cybezo.model.DataTypes
import com.cybezo.net.scene.NetApi
import com.cybezo.net.scene.NetParams
import com.cybezo.net.serverconfig.ServiceConfig

object PreviewLogApi : NetApi() {

    fun logGenerated(id: Long, time: Long): NetParams<DataTypes.SimpleResponse> = NetParams.builder()
        .baseUrl(ServiceConfig.getApiUrl())
        .path("/log/action")
        .post()
        .bodyParam("action", "preview_complete")
        .bodyParam("additional_info", AdditionalInfo("generated", time))
        .bodyParam("uuid", System.currentTimeMillis())
        .bodyParam("typed_id", id)
        .bodyParam("source", "android")
        .responseType(DataTypes.SimpleResponse::class.java)
        .build()

    fun logPreviewFailed(id: Long, time: Long): NetParams<DataTypes.SimpleResponse> = NetParams.builder()
        .baseUrl(ServiceConfig.getApiUrl())
        .path("/log/action")
        .post()
        .bodyParam("action", "preview_complete")
        .bodyParam("additional_info", AdditionalInfo("preview_failed", time, "preview_failed"))
        .bodyParam("uuid", System.currentTimeMillis())
        .bodyParam("typed_id", id)
        .bodyParam("source", "android")
        .responseType(DataTypes.SimpleResponse::class.java)
        .build()

    fun logTransformFailed(id: Long, time: Long, failReason: String): NetParams<DataTypes.SimpleResponse> =
        NetParams.builder()
            .baseUrl(ServiceConfig.getApiUrl())
            .path("/log/action")
            .post()
            .bodyParam("action", "preview_complete")
            .bodyParam("additional_info", AdditionalInfo("transform_failed", time, failReason))
            .bodyParam("uuid", System.currentTimeMillis())
            .bodyParam("typed_id", id)
            .bodyParam("source", "android")
            .responseType(DataTypes.SimpleResponse::class.java)
            .build()

    fun logNotSupported(
        id: Long,
        time: Long,
        enterpriseId: Long,
        extension: String,
        size: Long,
        previewKind: String
    ): NetParams<DataTypes.SimpleResponse> = NetParams.builder()
        .baseUrl(ServiceConfig.getApiUrl())
        .path("/log/action")
        .post()
        .bodyParam("action", "preview_complete")
        .bodyParam(
            "additional_info", NotSupportAdditionalInfo(
                enterprise_id = enterpriseId,
                extension = extension,
                size = size,
                preview_kind = previewKind,
                time = time
            )
        )
        .bodyParam("uuid", System.currentTimeMillis())
        .bodyParam("typed_id", id)
        .bodyParam("source", "android")
        .responseType(DataTypes.SimpleResponse::class.java)
        .build()

    // Property names match the keys sent to the server.
    private data class AdditionalInfo(
        val status: String,
        val time: Long,
        val fail_reason: String = "",
        val is_auto_changed: Boolean = true,
        val gray_type: Int = 0
    )

    private data class NotSupportAdditionalInfo(
        val status: String = "not_support",
        val enterprise_id: Long,
        val extension: String,
        val size: Long,
        val fail_reason: String = "not_support",
        val preview_kind: String,
        val gray_type: Int = 0,
        val time: Long
    )
}
