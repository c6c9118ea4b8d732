package com.cybezo.io.offline;

import android.os.Looper;

import com.zenverel.core.CoreData;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.log.Witness;
import com.cybezo.ext.log.model.ThrowableModel;
import com.cybezo.io.offline.exception.WrappedOfflineException;
import com.cybezo.io.offline.handler.FromEncryptHandler;
import com.cybezo.io.offline.handler.FromOfflineHandler;
import com.cybezo.io.offline.handler.FromPreviewHandler;
import com.cybezo.io.offline.handler.OfflineHandler;
import com.cybezo.io.offline.handler.OfflineInternalListener;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.transfer.NewOfflineRecord;
import com.cybezo.model.transfer.OfflineState;
import com.cybezo.net.NetworkException;
import com.cybezo.net.monitor.NetType;
import com.cybezo.net.monitor.NetworkChangeListener;
import com.cybezo.net.monitor.NetworkMonitor;
import com.bravilia.transfermanager.download.DownloadManager;
import com.bravilia.transfermanager.download.cache.NoCacheHandler;
import com.bravilia.transfermanager.download.stream.DefaultDownloadStream;
import com.bravilia.transfermanager.download.stream.IDownloadStream;
import com.bravilia.transfermanager.download.task.IDownloadTask;
import com.bravilia.transfermanager.monitor.MonitorListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * there should be only one instance in app
 */
public class OfflineHelper {
    public static final OfflineHelper INSTANCE = new OfflineHelper();

    final Map<String, OfflineListener> listeners = new HashMap<>();
    Map<String, OfflineQueueListener> queueListeners = new HashMap<>();
    private final NetworkChangeListener networkListener = new NetworkChangeListener() {
        @Override
        public void onNetworkChanged(boolean available, NetType type) {
            if (available && (!SettingProvider.isWifiDownloadOnly()
                    || (SettingProvider.isWifiDownloadOnly() && NetworkMonitor.INSTANCE.isWifiConnected()))) {
                for (NewOfflineRecord record : records)//网络就绪，恢复等网任务
                    if (OfflineState.isWaitingForNet(record.getState())) {
                        download(record.fileItem);
                    }
            } else {
                for (NewOfflineRecord record : records) {//无网或不满足仅wifi下载
                    if (OfflineState.isExecuting(record.getState()) ||
                            OfflineState.isWaiting(record.getState()) ||
                            OfflineState.isReady(record.getState())) {//暂停所有下载任务，变为等网状态
                        OfflineHandler handler = handlers.get(getRecordKey(record.fileItem));
                        handler.pause();
                        record.setState(OfflineState.wait_for_net);
                        for (OfflineListener listener : listeners.values())
                            listener.onWaitingForNet(record);
                    }
                }
            }
        }
    };

    private final OfflineInternalListener internalListener = new OfflineInternalListener() {
        @Override
        public void onPreviewReady(NewOfflineRecord record) {
            if (!records.contains(record)) records.add(record);
            //进队成功，保存到数据库
            CoreData.getInstance().dao(NewOfflineRecord.class)
                    .replaceAsync(record);

            for (OfflineListener listener : listeners.values())
                listener.onAdded(record);

            for (OfflineQueueListener listener : queueListeners.values())
                listener.onQueueChanged(getWaitingCount(), getActiveCount());
        }

        @Override
        public void onReadyForOffline(NewOfflineRecord mutableRecord) {
            CoreData.getInstance().dao(NewOfflineRecord.class)
                    .replaceAsync(mutableRecord);
            for (OfflineListener original : listeners.values()) {
                original.onUpdated(mutableRecord);
            }
        }

        @Override
        public void onPreviewGenerating(NewOfflineRecord mutableRecord, boolean shouldNotify) {
            if (shouldNotify) {
                CoreData.getInstance().dao(NewOfflineRecord.class)
                        .replaceAsync(mutableRecord);
            }

            for (OfflineListener listener : listeners.values()) {
                listener.onStarted(mutableRecord);
            }
        }

        @Override
        public void onDownloadUpdate(NewOfflineRecord mutableRecord, boolean shouldNotify) {
            if (shouldNotify)
                CoreData.getInstance().dao(NewOfflineRecord.class)
                        .replaceAsync(mutableRecord);
            for (OfflineListener original : listeners.values()) {
                original.onSucceeded(mutableRecord);
            }
        }

        @Override
        public void onEncryptUpdate(NewOfflineRecord mutableRecord, boolean shouldNotify) {
            if (shouldNotify)
                CoreData.getInstance().dao(NewOfflineRecord.class)
                        .replaceAsync(mutableRecord);
            for (OfflineListener original : listeners.values()) {
                original.onReady(mutableRecord);
            }
        }

        @Override
        public void onSucceed(NewOfflineRecord record) {
            records.remove(record);
            handlers.remove(getRecordKey(record.fileItem));
            CoreData.getInstance().dao(NewOfflineRecord.class)
                    .replaceAsync(record);
            NewOfflineItemService.instance().replace(NewOfflineItem.create(record));
            for (OfflineListener original : listeners.values()) {
                original.onFinished(record);
            }
            for (OfflineQueueListener listener : queueListeners.values())
                listener.onQueueChanged(getWaitingCount(), getActiveCount());
            scheduleNext();
        }

        @Override
        public void onFailed(NewOfflineRecord record, Exception e) {
            handlers.remove(getRecordKey(record.fileItem));

            if (e instanceof NetworkException && ((NetworkException) e).getCode() == 498) {//498时重新进队下载
                download(record.fileItem);
                return;
            }
            CoreData.getInstance().dao(NewOfflineRecord.class)
                    .replaceAsync(record);
            for (OfflineListener original : listeners.values()) {
                original.onFailed(record, e);
            }
            for (OfflineQueueListener listener : queueListeners.values())
                listener.onQueueChanged(getWaitingCount(), getActiveCount());
            scheduleNext();
        }

        @Override
        public void onWaitForNet(NewOfflineRecord record) {
            CoreData.getInstance().dao(NewOfflineRecord.class)
                    .replaceAsync(record);
            for (OfflineListener original : listeners.values()) {
                original.onWaitingForNet(record);
            }
        }
    };

    final Map<String, OfflineHandler> handlers = new HashMap<>();

    final List<NewOfflineRecord> records = new ArrayList<>();

    private final DownloadManager downloadManager = new DownloadManager.Builder()
            .connectionFactory(new CybezoOfflineConnection.Factory())
            .streamFactory(new IDownloadStream.Factory() {
                @Override
                public IDownloadStream create(IDownloadTask task) {
                    return new DefaultDownloadStream(task);
                }
            })
            .debug(true)
            .executor(new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>()))
            .cacheHandler(new NoCacheHandler())
            .monitorListener(new MonitorListener() {
                @Override
                public void onError(Exception e, String tag) {
                    Witness.log(ThrowableModel.create("OfflineHelper", new WrappedOfflineException(tag, e)));
                    Witness.report(new WrappedOfflineException(tag, e));
                }
            }).build();

    private OfflineHelper() {
        NetworkMonitor.INSTANCE.register(OfflineHelper.class.getSimpleName(), networkListener);
        loadRecords();
    }

    public void checkThread() {
        assertMainThread();
    }

    public void addListener(String key, OfflineListener listener) {
        assertMainThread();
        listeners.put(key, listener);
    }

    public void removeListener(String key) {
        assertMainThread();
        listeners.remove(key);
    }

    public void addQueueListener(String key, OfflineQueueListener listener) {
        assertMainThread();
        queueListeners.put(key, listener);
    }

    public void removeQueueListener(String key) {
        assertMainThread();
        queueListeners.remove(key);
    }


    public void download(FileItem fileItem) {
        download(fileItem, "", null);
    }

    public void download(FileItem fileItem, boolean update) {
        enqueue(fileItem, "", null, update);
    }

    public void download(FileItem fileItem, String key, OfflineListener listener) {
        enqueue(fileItem, key, listener, false);
    }

    public void enqueue(FileItem fileItem, String key, OfflineListener listener, boolean update) {
        assertMainThread();
        if (listener != null) addListener(key, listener);
        if (isDownloading(fileItem)) return;//已在队列中则忽略

        NewOfflineRecord existRecord = null;
        for (NewOfflineRecord record : records)
            if (getRecordKey(record.fileItem).equals(getRecordKey(fileItem))) {

                existRecord = record;
                break;
            }

        OfflineHandler handler;
        if (existRecord != null) {
            if (!OfflineState.isFailed(existRecord.getState())//失败时重新从预览开始
                    && existRecord.total > 0) {//已有下载进度，继续之前的进度
                if (existRecord.current < existRecord.total)//说明未下载完成，需继续下载
                    handler = new FromOfflineHandler(downloadManager, existRecord, internalListener);
                else handler = new FromEncryptHandler(existRecord, internalListener);
            } else {
                handler = new FromPreviewHandler(downloadManager, existRecord, internalListener);
            }
            existRecord.inqueueTime = System.currentTimeMillis();
            existRecord.setState(OfflineState.wait);
            internalListener.onPreviewReady(existRecord);
        } else {
            NewOfflineRecord newRecord = new NewOfflineRecord();
            newRecord.fileItem = fileItem;
            newRecord.inqueueTime = System.currentTimeMillis();
            newRecord.kind = OfflineUtils.resolveCategory(fileItem);
            newRecord.setUpdate(update);
            newRecord.setState(OfflineState.wait);
            internalListener.onPreviewReady(newRecord);

            handler = new FromPreviewHandler(downloadManager, newRecord, internalListener);
        }

        handlers.put(getRecordKey(fileItem), handler);

        scheduleNext();
    }


    final void scheduleNext() {
        if (records.isEmpty()) return;
        NewOfflineRecord nextRecord = null;
        for (NewOfflineRecord record : records)
            if (!OfflineState.isFinished(record.getState()))
                if (nextRecord == null || record.inqueueTime < nextRecord.inqueueTime)
                    nextRecord = record;

        if (nextRecord == null || !nextRecord.getState().equals(OfflineState.wait)) return;
        handlers.get(getRecordKey(nextRecord.fileItem)).start();
    }


    public void pause(FileItem fileItem) {
        assertMainThread();
        OfflineHandler handler = handlers.remove(getRecordKey(fileItem));
        if (handler != null) handler.pause();

        for (NewOfflineRecord record : records)
            if (getRecordKey(record.fileItem).equals(getRecordKey(fileItem))) {
                record.setState(OfflineState.paused);
                CoreData.getInstance().dao(NewOfflineRecord.class)
                        .replaceAsync(record);
                for (OfflineListener listener : listeners.values()) {
                    listener.onPaused(record);
                }
                for (OfflineQueueListener listener : queueListeners.values())
                    listener.onQueueChanged(getWaitingCount(), getActiveCount());
                break;
            }
        scheduleNext();
    }


    public void cancel(FileItem fileItem) {
        assertMainThread();
        OfflineHandler handler = handlers.remove(getRecordKey(fileItem));
        if (handler != null) handler.cancel();

        for (Iterator<NewOfflineRecord> it = records.iterator(); it.hasNext(); ) {
            NewOfflineRecord record = it.next();
            if (getRecordKey(record.fileItem).equals(getRecordKey(fileItem))) {
                record.setState(OfflineState.canceled);
                it.remove();
                CoreData.getInstance().dao(NewOfflineRecord.class)
                        .deleteByKeyAsync(record.getIndex());
                for (OfflineListener listener : listeners.values()) {
                    listener.onCanceled(record);
                }
                for (OfflineQueueListener listener : queueListeners.values())
                    listener.onQueueChanged(getWaitingCount(), getActiveCount());
                break;
            }
        }

        scheduleNext();
    }

    public void cancelAll() {
        assertMainThread();
        for (Iterator<NewOfflineRecord> it = records.iterator(); it.hasNext(); ) {
            NewOfflineRecord record = it.next();
            OfflineHandler handler = handlers.remove(getRecordKey(record.fileItem));
            if (handler != null) handler.cancel();

            record.setState(OfflineState.canceled);
            it.remove();
        }
        CoreData.getInstance().dao(NewOfflineRecord.class)
                .deleteAllAsync();
    }

    public boolean isDownloading(FileItem fileItem) {
        assertMainThread();
        for (NewOfflineRecord record : records) {
            if (getRecordKey(record.fileItem).equals(getRecordKey(fileItem))) {
                if (OfflineState.isExecuting(record.getState()) ||
                        OfflineState.isWaiting(record.getState()) ||
                        OfflineState.isReady(record.getState()))
                    return true;
            }
        }
        return false;
    }

    public boolean isWaitingForNet(FileItem fileItem) {
        assertMainThread();
        for (NewOfflineRecord record : records) {
            if (getRecordKey(record.fileItem).equals(getRecordKey(fileItem))) {
                if (OfflineState.isWaitingForNet(record.getState())) return true;
            }
        }
        return false;
    }

    public List<NewOfflineRecord> getRecords() {
        assertMainThread();
        return new ArrayList<>(records);
    }


    public boolean isEmpty() {
        assertMainThread();
        return records.isEmpty();
    }

    public int getWaitingCount() {
        assertMainThread();
        int count = 0;
        for (NewOfflineRecord record : records) {
            if (OfflineState.isWaiting(record.getState())) count++;
        }
        return count;
    }

    public int getActiveCount() {
        assertMainThread();
        int count = 0;
        for (NewOfflineRecord record : records) {
            if (OfflineState.isExecuting(record.getState()) ||
                    OfflineState.isReady(record.getState()) ||
                    OfflineState.isWaitingForNet(record.getState()))
                count++;
        }
        return count;
    }

    final String getRecordKey(FileItem fileItem) {
        return fileItem.getFile_version_key() + fileItem.getId();
    }

    private void loadRecords() {
        Observable.create(new ObservableOnSubscribe<List<NewOfflineRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<NewOfflineRecord>> e) throws Exception {
                try {
                    List<NewOfflineRecord> recordList = CoreData.getInstance().dao(NewOfflineRecord.class).queryAll();
                    e.onNext(recordList);
                } catch (Exception exception) {
                    e.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleRecords((List<NewOfflineRecord>) o);
                    }

                    public void handleRecords(List<NewOfflineRecord> recordList) {
                        if (recordList != null) {
                            for (Iterator<NewOfflineRecord> it = recordList.iterator(); it.hasNext(); ) {
                                NewOfflineRecord record = it.next();
                                if (OfflineState.isSucceed(record.getState())) {
                                    it.remove();
                                } else if (!OfflineState.isFinished(record.getState())) {
                                    //未结束的任务恢复为等网状态
                                    record.setState(OfflineState.wait_for_net);//直接切成等网
                                    record.encrypted = 0;//重置加密状态
                                }

                            }
                            records.addAll(recordList);
                            //排序
                            Collections.sort(records, new Comparator<NewOfflineRecord>() {
                                @Override
                                public int compare(NewOfflineRecord lhs, NewOfflineRecord rhs) {
                                    return compareByAddedTime(lhs, rhs);
                                }

                                public int compareByAddedTime(NewOfflineRecord lhs, NewOfflineRecord rhs) {//先添加的排前面
                                    return Long.valueOf(lhs.getAddedTime()).compareTo(rhs.getAddedTime());
                                }
                            });
                        }

                        if (NetworkMonitor.INSTANCE.isConnected() && (!SettingProvider.isWifiDownloadOnly()
                                || (SettingProvider.isWifiDownloadOnly() && NetworkMonitor.INSTANCE.isWifiConnected()))) {
                            //恢复等网任务
                            for (NewOfflineRecord record : records) {
                                if (OfflineState.isWaitingForNet(record.getState())) {
                                    download(record.fileItem);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Witness.log(ThrowableModel.create("OfflineHelper",
                                new WrappedOfflineException("recover offline records form db failed!", e)));
                        Witness.report(new WrappedOfflineException("recover offline records form db failed!", e));
                    }
                });
    }

    private void assertMainThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread())
            Witness.log(ThrowableModel.create("OfflineHelper",
                    new Throwable("all methods of OfflineHelper should be called in main thread!!")));
    }
}
