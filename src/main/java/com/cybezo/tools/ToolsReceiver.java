/*
 * Broadcast receiver that only logs which process it runs in, looked up from the current pid; a
 * null intent returns early, and a non-null intent gets no further handling.
 */
package com.cybezo.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;

public class ToolsReceiver extends BroadcastReceiver {
    private static final String TAG = ToolsReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {

        AppDebug.debug(TAG, "我所在的进程在-----" + SystemHelper.getProcessName(context, android.os.Process.myPid()));

        if (intent == null)
            return;
    }
}
