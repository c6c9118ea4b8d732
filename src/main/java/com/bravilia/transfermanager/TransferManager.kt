package com.bravilia.transfermanager

import android.annotation.SuppressLint
import android.content.Context
import com.bravilia.transfermanager.monitor.NetworkMonitor

@SuppressLint("StaticFieldLeak")
object TransferManager {
    private lateinit var appContext: Context

    fun init(context: Context) {
        appContext = context
        NetworkMonitor.init(context)
    }
}
