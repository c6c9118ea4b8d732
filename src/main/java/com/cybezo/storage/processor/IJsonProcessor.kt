package com.cybezo.storage.processor

/**
 * json解析模块
 */
interface IJsonProcessor {

    /**
     * 解析json
     *
     * @param json
     *
     * @return T
     */
    fun <T> fromJson(json: String, clazz: Class<T>): T?

    /**
     * 输出object
     *
     * @param obj
     *
     * @return String
     */
    fun toJson(obj: Any): String
}
