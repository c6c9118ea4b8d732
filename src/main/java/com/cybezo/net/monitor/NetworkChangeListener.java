/*
 * Callback that NetworkMonitor runs for each connectivity broadcast, with a connected flag and the
 * network type.
 */
package com.cybezo.net.monitor;

public interface NetworkChangeListener {
    void onNetworkChanged(boolean connected, NetType type);
}
