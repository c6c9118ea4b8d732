package com.cybezo.service.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.service.R;
import com.cybezo.storage.Storage;
import com.cybezo.storage.StorageProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class NotificationSender {

    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 添加Notification Channel
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                // 重大级别channel
                NotificationChannel messageChannel = nm.getNotificationChannel("channel.message");
                if (messageChannel == null) {
                    messageChannel = new NotificationChannel("channel.message", context.getString(R.string.Message), NotificationManager.IMPORTANCE_HIGH);
                } else {
                    messageChannel.setName(context.getString(R.string.Message));
                    messageChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                }
                // 重要级别设置灯光、振动和锁屏显示
                messageChannel.enableLights(true);
                messageChannel.enableVibration(true);
                messageChannel.setLightColor(ContextCompat.getColor(context, R.color.application_theme_color));
                messageChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                nm.createNotificationChannel(messageChannel);

                // 普通级别channel
                NotificationChannel appChannel = nm.getNotificationChannel("channel.app");
                if (appChannel == null) {
                    appChannel = new NotificationChannel("channel.app", context.getString(R.string.tips), NotificationManager.IMPORTANCE_DEFAULT);
                } else {
                    appChannel.setName(context.getString(R.string.tips));
                }
                // 普通级别设置灯光、振动和锁屏显示
                appChannel.enableLights(true);
                appChannel.enableVibration(true);
                appChannel.setLightColor(ContextCompat.getColor(context, R.color.application_theme_color));
                appChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                nm.createNotificationChannel(appChannel);
            }
        }
    }

    private static final String NOTIFICATION_TAG = "notification_tag_id";

    public static void showNotification(Context context, int way, String notificationTag, String channelId, NotificationCompat.Builder builder) {
        builder.setSmallIcon(getSmallIconRes());
        // 设置重要级别
        if ("channel.message".equals(channelId)) {
            // 重大级别
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        } else if ("channel.app".equals(channelId)) {
            // 普通级别
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }
        NotificationManagerCompat.from(context).notify(way, builder.build());
        if (!TextUtils.isEmpty(notificationTag)) {
            saveNotificationTag(notificationTag, way);
        }
    }

    /***
     * 取消掉所有拥有相同tag的消息
     */
    public static void cancelByTag(Context context, String tag) {
        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        List<Integer> ids = getNotificationIdsByTag(tag);
        if (!CollectionUtils.isEmpty(ids)) {
            for (int id : ids) {
                nm.cancel(id);
            }
        }
    }


    public static void cancelById(Context context, int id) {
        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        nm.cancel(id);
    }

    public static void cancelAll2(Context context) {
        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        nm.cancelAll();
    }


    private static List<Integer> getNotificationIdsByTag(String notificationTag) {
        if (TextUtils.isEmpty(notificationTag)) return null;
        Storage storage = StorageProvider.getStorage("user_sync_config");
        Set<String> notifications = storage.getStringSet(NOTIFICATION_TAG);
        if (notifications == null) return null;
        List<Integer> ids = new ArrayList<>();
        try {
            Iterator<String> it = notifications.iterator();
            while (it.hasNext()) {
                String item = it.next();
                try {
                    String[] idAndTag = item.split("=");
                    String tag = idAndTag[0];
                    int id = Integer.valueOf(idAndTag[1]);
                    if (notificationTag.equals(tag)) {
                        it.remove();
                        ids.add(id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    it.remove();
                    continue;
                }
            }
        } finally {
            storage.putStringSet(NOTIFICATION_TAG, notifications);
        }

        return ids;
    }


    public static int nextNotificationId() {
        Storage storage = StorageProvider.getStorage("user_sync_config");
        int id = storage.getInt("notification_num", 0);
        id++;
        if (id >= Integer.MAX_VALUE) {
            id = 1;
        }
        storage.putInt("notification_num", id);
        return id;
    }

    public static String getNotificationTag(Context context, Object bussinessTypeHash) {
        return context.getPackageName() + "." + bussinessTypeHash;
    }

    private static void saveNotificationTag(String tag, int id) {
        if (id == 0 || TextUtils.isEmpty(tag)) return;
        Storage storage = StorageProvider.getStorage("user_sync_config");
        Set<String> notifications = storage.getStringSet(NOTIFICATION_TAG);
        if (notifications == null) {
            notifications = new HashSet<>();
        }
        Iterator<String> it = notifications.iterator();
        while (it.hasNext()) {
            String item = it.next();
            try {
                String[] idAndTag = item.split("=");
                int savedId = Integer.valueOf(idAndTag[1]);
                if (savedId == id) {
                    it.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
                it.remove();
                continue;
            }
        }
        notifications.add(String.format("%s=%d", tag, id));
        storage.putStringSet(NOTIFICATION_TAG, notifications);
    }


    private static int getSmallIconRes() {

        boolean showWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return showWhiteIcon ? R.drawable.icon_lollipop : R.drawable.icon;
    }
}
