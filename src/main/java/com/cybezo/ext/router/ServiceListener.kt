package com.cybezo.ext.router

interface ServiceListener<in R> {
    fun onSuccess(result: R)
    fun onFailure(e: Exception)
}
