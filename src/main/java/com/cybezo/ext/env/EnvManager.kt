package com.cybezo.ext.env

object EnvManager {

    private var currentEnv: EnvModel

    val envModels: MutableList<EnvModel> = ArrayList()

    init {
        envModels.add(EnvModel("master", "https://master.devhost.example/", "fangcloud"))
        envModels.add(EnvModel("mobile", "http://mobile.devhost.example/", "fangcloud"))
        envModels.add(EnvModel("staging", "https://staging.devhost.example/", "fangcloud"))
        envModels.add(EnvModel("product", "https://www.prodhost.example/", "fangcloud"))
        envModels.add(EnvModel("V2_staging", "https://v2.devhost.example/", "fangcloud_v2"))
        envModels.add(EnvModel("V2_master", "https://v2master.devhost.example/", "fangcloud_v2"))
        envModels.add(EnvModel("V2_production", "https://v2.prodhost.example/", "fangcloud_v2"))
        envModels.add(EnvModel("V2_process", "http://process.devhost.example/", "fangcloud_v2"))
        envModels.add(EnvModel("V2_php7", "http://v2php7.devhost.example/", "fangcloud_v2"))
        currentEnv = envModels.get(5)
    }

    fun getCurrentEnv(): EnvModel {
        return currentEnv
    }

    fun setCurrentEnv(env: EnvModel) {
        this.currentEnv = env
    }

    fun findEnvByUrl(apiUrl: String): EnvModel? {
        for (env in envModels) {
            if (env.apiUrl == apiUrl) {
                return env
            }
        }
        return null
    }

    fun addEnv(name: String, apiUrl: String, productionId: String) {
        if (findEnvByUrl(apiUrl) == null) {
            envModels.add(EnvModel(name, apiUrl, productionId))
        }
    }

    val isProduction: Boolean
        get() = if (getCurrentEnv().name.equals("V2_production") || getCurrentEnv().name.equals("product")) {
            true
        } else {
            false
        }
}
