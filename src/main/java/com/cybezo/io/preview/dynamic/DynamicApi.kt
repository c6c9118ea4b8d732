package com.cybezo.io.preview.dynamic

import com.cybezo.net.scene.NetApi
import com.cybezo.net.scene.NetParams
import com.cybezo.net.serverconfig.ServiceConfig

object DynamicApi : NetApi() {

    fun getInitConstants(): NetParams<Any> {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/file/init_mobile_app_constants")
                .get().responseType(Any::class.java).build()
    }
}
