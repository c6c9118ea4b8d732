package com.cybezo.base.framework.mvvm

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.Context

open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    val context: Context
        get() = getApplication()

    fun getString(resId: Int): String {
        return context.getString(resId)
    }
}
