package com.cybezo.service.router

import android.app.Activity
import android.net.Uri
import com.alibaba.android.arouter.facade.template.IProvider

interface IRouterService : IProvider {

    fun handleUri(activity: Activity, uri: Uri): Boolean

    companion object
}
