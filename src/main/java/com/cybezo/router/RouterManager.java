/*
 * Opens the message detail page for a Message carried in the "message" extra of an activity's
 * intent. route and handlePendingRoute both read the calling activity's own intent and pass it to
 * routeIntent, which takes the extra and hands the message to the MsgService obtained through
 * ARouter.
 */
package com.cybezo.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.model.message.Message;
import com.cybezo.service.msg.MsgService;

import java.io.Serializable;

/**
 * 通知点开后要去的页面：登录状态有效时直接打开；否则这条路由随启动页、登录页的 intent 一路带着，登录后再打开
 */
public class RouterManager {

    /**
     * 启动页（已登录）：intent 带着路由时打开它，返回 true
     */
    public static boolean route(Activity activity) {
        return routeIntent(activity, activity.getIntent());
    }

    /**
     * 登录成功后：登录页的 intent 里等着的路由，打开它，返回 true
     */
    public static boolean handlePendingRoute(Context context) {
        // A context that is not an Activity has no intent to read, so this returns false.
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
        // Removing the extra first means a second call on the same intent finds no route and does
        // not open the page again.
        intent.removeExtra("message");
        MsgService msgService = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
        return msgService != null && msgService.gotoMsgDetailPage(activity, (Message) message, true);
    }
}
