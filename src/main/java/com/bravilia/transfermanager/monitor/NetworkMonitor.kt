/*
 * Tracks one transfer's byte position and timing and renders them as a one-line summary for error
 * reports, together with the current network type. DownloadTask feeds it absolute positions. The
 * first position becomes the baseline, so moved counts only the bytes of this run. init must be
 * called with a Context before networkType can report anything other than unknown.
 */
package com.bravilia.transfermanager.monitor

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager

class NetworkMonitor(private val taskId: Int, private val type: Int) {

    private val startTime = System.currentTimeMillis()
    @Volatile
    private var startBytes = -1L
    @Volatile
    private var bytes = 0L
    @Volatile
    private var lastUpdate = startTime

    fun update(bytes: Long) {
        if (startBytes < 0) startBytes = bytes
        this.bytes = bytes
        lastUpdate = System.currentTimeMillis()
    }

    override fun toString(): String {
        val now = System.currentTimeMillis()
        val elapsed = now - startTime
        val moved = if (startBytes < 0) 0L else bytes - startBytes
        // KB/s derived from bytes per millisecond: 2,048,000 bytes over 2000 ms gives
        // 2048000*1000/2000/1024 = 1000. Zero elapsed time gives 0.
        val speed = if (elapsed > 0) moved * 1000 / elapsed / 1024 else 0L
        val kind = when (type) {
            TYPE_UPLOAD -> "upload"
            TYPE_DOWNLOAD -> "download"
            else -> "transfer"
        }
        return "NetworkMonitor($kind task=$taskId, network=${networkType()}, position=$bytes, " +
                "moved=$moved B, elapsed=$elapsed ms, idle=${now - lastUpdate} ms, speed=$speed KB/s)"
    }

    companion object {
        const val TYPE_UNKNOWN = -1
        const val TYPE_UPLOAD = 1
        const val TYPE_DOWNLOAD = 2

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var appContext: Context? = null

        @JvmStatic
        fun init(context: Context) {
            // Prefers the application context over the one given.
            appContext = context.applicationContext ?: context
        }

        @Suppress("DEPRECATION")
        private fun networkType(): String {
            // Reports unknown before init and on any exception, and none when there is no active
            // network.
            val context = appContext ?: return "unknown"
            return try {
                val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                val info = manager?.activeNetworkInfo
                when {
                    info == null -> "none"
                    info.isConnected -> info.typeName
                    else -> info.typeName + " (not connected)"
                }
            } catch (e: Exception) {
                "unknown"
            }
        }
    }
}
