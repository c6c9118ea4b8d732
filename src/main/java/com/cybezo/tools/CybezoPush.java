/*
 * Receives push tokens and payloads as local broadcasts and turns them into app actions. register
 * schedules keep-alive jobs and subscribes one shared PushReceiver to the action "<package>.push".
 * The receiver saves any token it gets and hands any payload to handlePayload. handlePayload reads
 * notification_type and either opens the register guide or parses a Message and posts a system
 * notification. Tapping that notification opens RouterActivity, and dismissing it broadcasts a
 * delete action. Notifications are posted only while an auth token is stored.
 */
package com.cybezo.tools;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.cybezo.CybezoRedirector;
import com.cybezo.ext.AppDebug;
import com.cybezo.model.config.CybezoConfiguration;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.json.JSON;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.router.RouterActivity;
import com.cybezo.service.push.NotificationSender;

import org.json.JSONObject;

public class CybezoPush {
    public static final String TAG = CybezoPush.class.getSimpleName();
    /**
     * One static receiver serves every register call; unregistering it first keeps repeated calls
     * from adding duplicate subscriptions.
     */
    private static PushReceiver receiver = new PushReceiver();

    public static void register(Context context, String processName, boolean mainProcess) {
        // Job scheduling is skipped below Lollipop. Every registering process gets the keep-alive
        // job, but only the main process gets the one-shot job.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            JobKeep.scheduleKeepAlive(context);
            if (mainProcess)
                JobKeep.scheduleOneShot(context);
        }
        // Unregistering a receiver that was never registered has no effect, so the first call
        // reaches the registration normally.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(context.getPackageName() + ".push"));
    }

    private static void saveToken(Context context, String token) {
        AppDebug.debug(TAG, "token has got : " + token);
        SettingProvider.setPushToken(token);
    }

    private static void handlePayload(Context context, String payload) {
        AppDebug.debug(TAG, " ===================================>>>>>>>> handleMessage json \n" + payload);
        try {
            // A payload without notification_type keeps the empty type and matches neither branch,
            // so it is ignored.
            String type = "";
            JSONObject json = new JSONObject(payload);
            if (json.has("notification_type")) {
                type = json.getString("notification_type");
            }
            if ("register_guide".equals(type)) {
                // The register guide is shown only when the configuration allows pop windows.
                if (CybezoConfiguration.allowPopWindow)
                    CybezoRedirector.showDemoRegister(context);
            } else if ("normal".equals(type)) {
                try {
                    Message message = JSON.parseObject(payload, Message.class);
                    // Messages that arrive while no auth token is stored are dropped instead of
                    // posted.
                    if (message != null && !TextUtils.isEmpty(SettingProvider.getAuthToken())) {
                        postNotification(context, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents whose action is not "<package>.push" are rejected here as well as by the
            // registered filter.
            if (!(context.getPackageName() + ".push").equals(intent.getAction())) {
                return;
            }
            String token = intent.getStringExtra("token");
            // Token and payload are independent extras, so one broadcast may carry either one or
            // both.
            if (token != null && !token.isEmpty()) {
                saveToken(context, token);
            }
            String payload = intent.getStringExtra("payload");
            if (payload != null && !payload.isEmpty()) {
                handlePayload(context, payload);
            }
        }
    }


    private static Intent buildDeleteIntent(Context context, Message message) {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".push.notification.delete");
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", message);
        return intent;
    }

    private static Intent buildContentIntent(Context context, Message message) {
        Intent intent = new Intent();
        intent.setClass(context, RouterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("message", message);
        return intent;
    }

    /**
     * Synchronized on the class, so posts run one at a time. Any exception is caught and no
     * notification appears, including MessageType.valueOf failing on an unknown or null type.
     */
    private static synchronized void postNotification(Context context, Message message) {
        try {
            // Build the notification
            String tickertext = "";
            String appName = context.getResources().getString(R.string.app_name);
            switch (MessageType.valueOf(message.getType())) {
                case review:
                    tickertext = appName + context.getResources().getString(R.string.push_str_receive_review_msg);
                    break;
                case comment:
                    tickertext = appName + context.getResources().getString(R.string.push_str_receive_comment_msg);
                    break;
                case share_link:
                    tickertext = appName + context.getResources().getString(R.string.push_str_receive_share_msg);
                    break;
                case collab:
                    tickertext = appName + context.getResources().getString(R.string.push_str_receive_collab_msg);
                    break;
                case process_collection:
                    tickertext = appName + context.getResources().getString(R.string.push_str_receive_collection_msg);
                    break;
                // The collection notice reuses the collection ticker text.
                case process_collection_notice:
                    tickertext = appName + context.getResources().getString(R.string.push_str_receive_collection_msg);
                    break;
                case behavior_review:
                    tickertext = appName + context.getResources().getString(R.string.push_str_receive_behavior_review_msg);
                    break;
                // Other types leave the ticker empty but are still posted.
                default:
                    break;
            }
            // The same id is the request code for both PendingIntents and the notification id, so
            // each notification gets its own intents. FLAG_UPDATE_CURRENT replaces the extras if
            // an id repeats.
            int id = NotificationSender.nextNotificationId();
            PendingIntent contentIntent = PendingIntent.getActivity(context, id, buildContentIntent(context, message), PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent deleteIntent = PendingIntent.getBroadcast(context, id, buildDeleteIntent(context, message), 0);

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            // setWhen expects milliseconds, and the long literal makes the product long:
            // modified_at of 1,000 seconds gives 1,000,000 ms.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel.message")
                    .setLargeIcon(bitmap).setTicker(tickertext)
                    .setWhen(message.getModified_at() * 1000L)//消息创建的时间，它不受延迟提醒的任何影响，显示通知创建的时间或者指定的时间
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentText(message.getMessage_content())
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setNumber(1)//上下文内容数据（一般是通知的数量），它显示在通知的右侧
                    .setContentIntent(contentIntent).setAutoCancel(true)
                    .setDeleteIntent(deleteIntent);

            // The tag is derived from the message id, and the channel id matches the one given to
            // the builder.
            NotificationSender.showNotification(context, id, NotificationSender.getNotificationTag(context, message.getId()), "channel.message", builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
