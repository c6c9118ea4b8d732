package com.cybezo.net.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.cybezo.ext.framework.ApplicationHelper

object NetworkMonitor {
    private val listeners = LinkedHashMap<String, NetworkChangeListener>()
    private var receiving = false

    private val context: Context
        get() = ApplicationHelper.INSTANCE.applicationContext

    val netType: NetType
        get() {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = manager.activeNetworkInfo
            return when {
                info == null || !info.isConnected -> NetType.NONE
                info.type == ConnectivityManager.TYPE_WIFI -> NetType.WIFI
                else -> NetType.MOBILE
            }
        }

    val isConnected: Boolean
        get() = netType != NetType.NONE

    val isWifiConnected: Boolean
        get() = netType == NetType.WIFI

    @Synchronized
    fun register(tag: String, listener: NetworkChangeListener) {
        listeners[tag] = listener
        if (!receiving) {
            receiving = true
            context.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val type = netType
                    for (item in synchronized(this@NetworkMonitor) { listeners.values.toList() }) {
                        item.onNetworkChanged(type != NetType.NONE, type)
                    }
                }
            }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }
}
