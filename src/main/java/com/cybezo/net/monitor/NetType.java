/*
 * Three connection states reported by NetworkMonitor: none, WiFi, and any other active network.
 */
package com.cybezo.net.monitor;

public enum NetType {
    NONE,
    WIFI,
    MOBILE
}
