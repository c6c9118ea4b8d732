package com.cybezo.base.framework.mvvm

import android.arch.lifecycle.ViewModel
import android.content.Context
import android.content.Intent

import com.cybezo.base.framework.BasePageInterface

/**
 * 描述：页面关联的viewModels
 */
open class PageViewModel(val pageInterface: BasePageInterface) : ViewModel() {
    val context: Context?
        get() = pageInterface.context

    fun getString(resId: Int): String? {
        return context?.getString(resId)
    }

    open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
