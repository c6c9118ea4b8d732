/*
 * Error sink; DownloadTask passes the failure along with its NetworkMonitor summary as the tag.
 */
package com.bravilia.transfermanager.monitor

interface MonitorListener {
    fun onError(e: Exception, tag: String)
}
