package com.cybezo.process.approval.model

interface ICallback<T> {
    fun onSuccess(result: T)
    fun onError(e: Exception)
}
