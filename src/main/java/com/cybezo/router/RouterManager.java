/*
 * Moves a pending message from an activity's intent to the message service, which opens its detail
 * page. A route exists only when the intent's "message" extra is a Message instance. routeIntent
 * removes the extra before navigating, so a second route or handlePendingRoute call on the same
 * intent returns false instead of opening the page again.
 */
package com.cybezo.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.model.message.Message;
import com.cybezo.service.msg.MsgService;

import java.io.Serializable;

public class RouterManager {

    public static boolean route(Activity activity) {
        return routeIntent(activity, activity.getIntent());
    }

    public static boolean handlePendingRoute(Context context) {
        return context instanceof Activity && routeIntent((Activity) context, ((Activity) context).getIntent());
    }

    static boolean hasRoute(Intent intent) {
        return intent != null && intent.getSerializableExtra("message") instanceof Message;
    }

    private static boolean routeIntent(Activity activity, Intent intent) {
        if (!hasRoute(intent)) {
            return false;
        }
        Serializable message = intent.getSerializableExtra("message");
        intent.removeExtra("message");
        MsgService msgService = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
        // Returns false when the message service cannot be resolved by its route path; the extra
        // has already been removed by then.
        return msgService != null && msgService.gotoMsgDetailPage(activity, (Message) message, true);
    }
}
