package com.cybezo.update;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.io.offline.CybezoOfflineConnection;
import com.cybezo.io.offline.rx.RxOffline;
import com.cybezo.io.offline.rx.TaskState;
import com.cybezo.model.UpdateResponse;
import com.cybezo.msg.R;
import com.cybezo.router.RouterActivity;
import com.cybezo.service.push.NotificationSender;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.bravilia.transfermanager.download.DownloadConfig;
import com.bravilia.transfermanager.download.DownloadManager;
import com.bravilia.transfermanager.download.cache.NoCacheHandler;
import com.bravilia.transfermanager.download.stream.DefaultDownloadStream;
import com.bravilia.transfermanager.download.stream.IDownloadStream;
import com.bravilia.transfermanager.download.task.IDownloadTask;
import com.bravilia.transfermanager.id.UrlIdGenerator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

public class UpdateService extends Service {
    public static final String serviceTag = "UpdateService";
    String apkName = null;
    UpdateResponse response;
    NotificationCompat.Builder builder;
    int progress;
    private DownloadManager downloadManager = new DownloadManager.Builder()
            .connectionFactory(new CybezoOfflineConnection.Factory())
            .executor(Executors.newSingleThreadExecutor())
            .cacheHandler(new NoCacheHandler())
            .streamFactory(new IDownloadStream.Factory() {
                @Override
                public IDownloadStream create(IDownloadTask task) {
                    return new DefaultDownloadStream(task);
                }
            })
            .build();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        response = (UpdateResponse) intent.getSerializableExtra("updateResponse");

        apkName = getText(R.string.app_name) + "-" + response.new_version + ".apk";
        if (response.apk_url != null) {
            Intent notificationIntent = new Intent();
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, 0);
            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
            NotificationSender.cancelById(this, 100000);

            builder = new NotificationCompat.Builder(this, "channel.app")
                    .setLargeIcon(largeIcon)
                    .setContentTitle(String.format(getString(R.string.update_going), getText(R.string.app_name)))
                    .setContentText(getString(R.string.update_download_progress, 0))
                    .setProgress(100, 0, false)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setOnlyAlertOnce(true)
                    .setAutoCancel(false)
                    .setContentIntent(contentIntent);
            NotificationSender.showNotification(this, 100000, null, "channel.app", builder);
            new Thread(new updateRunnable()).start();
        }
        return START_NOT_STICKY;
    }

    private class updateRunnable implements Runnable {
        @Override
        public void run() {
            try {
                downloadApk(response.apk_url);
                Thread.sleep(100);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                handler.sendMessage(handler.obtainMessage(startDownload));
            }
        }
    }

    @SuppressLint("WorldReadableFiles")
    public void downloadApk(final String todo) {
        String apkPath = SystemHelper.getParentPath(UpdateManager.getApkPath(UpdateService.this, response));

        String sha1 = SystemHelper.getFileName(UpdateManager.getApkPath(UpdateService.this, response));

        new RxOffline(downloadManager).download(todo, apkPath, sha1, new DownloadConfig.Builder()
                .withIdGenerator(new UrlIdGenerator(todo)).build())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleTaskState((TaskState) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                        handler.sendEmptyMessage(startDownloadFailed);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleTaskState(TaskState ts) {
                        switch (ts.getStatus()) {
                            case 2: {
                                int temp = (int) (ts.getDoneSize() * 100L / ts.getTotalSize());
                                if (temp - progress > 1) {
                                    handler.sendMessage(handler.obtainMessage(downloadProgress, temp));
                                    progress = temp;
                                }
                                break;
                            }

                            case 3: {

                                if (SystemHelper.checkFileMd5(UpdateManager.getApkPath(UpdateService.this, response), response != null ? response.new_md5 : null)) {
                                    handler.sendEmptyMessage(startDownloadSuccess);
                                } else {
                                    handler.sendEmptyMessage(startDownloadFailed);
                                }

                                break;
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case downloadProgress: {
                    int progress = (Integer) msg.obj;
                    builder
                            .setContentTitle(getString(R.string.update_going, getText(R.string.app_name)))
                            .setContentText(getString(R.string.update_download_progress, progress) + "%")
                            .setProgress(100, (Integer) msg.obj, false)
                            .setAutoCancel(false)
                            .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                            .setOnlyAlertOnce(true)
                            .setOngoing(true);
                    NotificationSender.showNotification(UpdateService.this, 100000, null, "channel.app", builder);
                    break;
                }
                case startDownloadSuccess: {
                    Intent intent = new Intent(UpdateService.this, RouterActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("apk_update", response);
                    int requestId = 100;
                    PendingIntent pendingIntent = PendingIntent.getActivity(UpdateService.this, requestId,
                            intent, 0);
                    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
                    NotificationSender.cancelById(UpdateService.this, 100000);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(UpdateService.this, "channel.message")
                            .setDefaults(NotificationCompat.DEFAULT_SOUND)
                            .setLargeIcon(largeIcon)
                            .setChannelId("channel.message")
                            .setContentIntent(pendingIntent)
                            .setContentTitle(apkName)
                            .setContentText(getString(R.string.update_download_success_click_install))
                            .setOnlyAlertOnce(false)
                            .setAutoCancel(true);
                    NotificationSender.showNotification(UpdateService.this, 100000, null, "channel.message", builder);
                    AppStateManager.killProcess(getApplicationContext(), serviceTag);
                    break;
                }
                case startDownloadFailed: {
                    SystemHelper.deleteFile(UpdateManager.getApkPath(UpdateService.this, response));
                    Intent intent = new Intent(UpdateService.this, UpdateFaultNotificationClickReceiver.class);
                    intent.putExtra("updateResponse", response);

                    PendingIntent pi = PendingIntent.getBroadcast(UpdateService.this, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationSender.cancelById(UpdateService.this, 100000);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(UpdateService.this, "channel.message")
                            .setContentTitle(apkName)
                            .setChannelId("channel.message")
                            .setContentText(getString(R.string.update_download_failed))
                            .setContentIntent(pi)
                            .setOnlyAlertOnce(false)
                            .setAutoCancel(true);
                    NotificationSender.showNotification(UpdateService.this, 100000, null, "channel.message", builder);
                }

                default: {
                    AppStateManager.killProcess(getApplicationContext(), serviceTag);
                }
            }
        }

    };
    private static final int startDownload = 1;
    private static final int startDownloadSuccess = 1001;
    private static final int startDownloadFailed = 1002;
    private static final int downloadProgress = 1003;

}
