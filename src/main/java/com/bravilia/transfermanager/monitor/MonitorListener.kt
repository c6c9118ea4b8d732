package com.bravilia.transfermanager.monitor

/** Told of every failed transfer, for error reporting. */
interface MonitorListener {
    /**
     * @param e   why the transfer failed
     * @param tag what the transfer's [NetworkMonitor] saw (task, network, bytes, time, speed)
     */
    fun onError(e: Exception, tag: String)
}
