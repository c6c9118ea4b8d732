/*
 * Handles a click on the update-failure notification by posting a restarter, built with this
 * receiver, context and intent, to a new Handler for 500 ms later.
 */
package com.cybezo.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class UpdateFaultNotificationClickReceiver extends BroadcastReceiver {
    public UpdateFaultNotificationClickReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        (new Handler()).postDelayed(new UpdateFaultNotificationClickReceiverUpdateRestarter(this, context, intent), 500L);
    }
}
