// Stand-in for the QDAS SDK's com.qihoo.sdk.report.common.NetworkMonitor2: tells listeners when the network connects, changes or drops, from connectivity broadcasts.
package com.qihoo.sdk.report.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkMonitor2 {

    public interface NetworkListener {
        void onConnected(boolean is4G, int netLevel);

        void onChanged(boolean is4G, int netLevel);

        void onDisconnected();
    }

    public static void register(Context context, final NetworkListener listener) {
        context.registerReceiver(new BroadcastReceiver() {
            private boolean connected = true;

            @Override
            public void onReceive(Context context, Intent intent) {
                NetworkInfo info = NetworkUtils.activeNetwork(context);
                if (info == null || !info.isConnected()) {
                    connected = false;
                    listener.onDisconnected();
                    return;
                }
                boolean is4G = info.getType() == ConnectivityManager.TYPE_MOBILE
                        && info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
                if (connected) {
                    listener.onChanged(is4G, info.getType());
                } else {
                    connected = true;
                    listener.onConnected(is4G, info.getType());
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
