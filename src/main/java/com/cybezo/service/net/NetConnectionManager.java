package com.cybezo.service.net;

import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.AppDebug;
import com.cybezo.net.monitor.NetType;
import com.cybezo.net.monitor.NetworkChangeListener;
import com.cybezo.net.monitor.NetworkMonitor;
import com.cybezo.service.R;

import java.util.HashMap;
import java.util.Map;

public enum NetConnectionManager {
    INSTANCE;

    private Map<String, NetConnectionListener> listeners;
    private boolean canShowDialog; //是否可以显示网络不稳定Dialog

    private final String tag = "NetConnectionManager";

    public interface NetConnectionListener {
        void onConnectionChanged(boolean connected);
    }

    private NetConnectionManager() {
        canShowDialog = true;
        listeners = new HashMap<>();
        NetworkMonitor.INSTANCE.register(tag, new NetworkChangeListener() {

            @Override
            public void onNetworkChanged(boolean networkIsConnected, NetType currType) {
                notifyConnectionChanged(networkIsConnected);
            }
        });
    }

    public void handleNetDisconnectEvent(BaseActivity activity) {
        if (canShowDialog) {
            DialogBuilder.builder()
                    .setOkText(activity.getString(R.string.ok))
                    .setTitle(activity.getString(R.string.tips))
                    .setCancelAble(true)
                    .setContentHolder(new DialogContent.TextTips(activity)
                            .setText(activity.getString(R.string.exception_exception_know_host)))
                    .build()
                    .show(activity.getSupportFragmentManager(), "show_dialog");
            NetConnectionManager.INSTANCE.canShowDialog = false;
            AppDebug.debug(tag, "--" + tag + "--" + "SHOW_DIALOG " + canShowDialog);
        } else {
            MessageToast.showByType(activity, activity.getString(R.string.exception_exception_know_host), ToastType.error);
            AppDebug.debug(tag, "--" + tag + "--" + "SHOW_DIALOG " + canShowDialog);
        }
    }

    public void notifyConnectionChanged(boolean connected) {
        canShowDialog = !connected;
        for (NetConnectionListener listener : listeners.values()) {
            listener.onConnectionChanged(connected);
        }
    }

    public void registerNetConnectionListener(String key, NetConnectionListener listener) {
        listeners.put(key, listener);
    }

    public void unregisterNetConnectionListener(String key) {
        listeners.remove(key);
    }

}
