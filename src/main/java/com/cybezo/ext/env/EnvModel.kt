package com.cybezo.ext.env

class EnvModel(var name: String, var apiUrl: String, var productionId: String) {
    var initialApiUrl = apiUrl
    override fun equals(other: Any?): Boolean {
        return other is EnvModel && other.apiUrl == apiUrl
    }

    override fun hashCode(): Int {
        return apiUrl.hashCode()
    }
}
