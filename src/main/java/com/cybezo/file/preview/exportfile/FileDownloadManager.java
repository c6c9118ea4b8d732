package com.cybezo.file.preview.exportfile;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.io.ObjectInputStreamWrap;
import com.cybezo.ext.utils.CalUtils;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.io.offline.CybezoOfflineConnection;
import com.cybezo.io.offline.rx.RxOffline;
import com.cybezo.io.offline.rx.TaskState;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.security.Cat;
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

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class FileDownloadManager {
    private static final FileDownloadManager instance = new FileDownloadManager();

    public static FileDownloadManager getInstance() {
        return instance;
    }

    private FileDownloadManager() {
    }

    private DownloadManager downloadManager = new DownloadManager.Builder()
            .connectionFactory(new CybezoOfflineConnection.Factory())
            .streamFactory(new IDownloadStream.Factory() {
                @Override
                public IDownloadStream create(IDownloadTask task) {
                    return new DefaultDownloadStream(task);
                }
            }).cacheHandler(new NoCacheHandler()).executor(Executors.newSingleThreadExecutor()).build();

    public void init(Application app) {
        CoreData.init(app, CoreData.Builder.create()
                .name(getDownloadFile(".RECORD_DOWNLOAD_EXPORT_DB_EN"))
                .tag("download_export")
                .entities(new Class[]{Record.class})
                .password(Cat.decryptString(app, app.getString(R.string.string_for_file_download)))
                .version(2));
    }

    public void syncRecords() {
        CoreDao<Record> dao = CoreData.getInstance("download_export").dao(Record.class);
        List<Record> records = loadLegacyRecords();
        if (!CollectionUtils.isEmpty(records)) {
            dao.replace(records);
        }
        SystemHelper.deleteFile(getDownloadFile(".RECORD_DOWNLOAD_DONT_DELETE_MODIFY.conf"));
        List<Record> list = dao.queryAll();
        List<String> notExistKeys = new ArrayList<String>();
        for (Record record : list) {
            String path = getDownloadFile(record.save_name);
            if (!SystemHelper.fileExists(path)) {
                notExistKeys.add(record.getUniqueKey());
            }
        }
        if (!notExistKeys.isEmpty()) {
            dao.deleteByKeys(notExistKeys.toArray(new String[0]));
        }
    }

    /**
     * Reads the records kept in the old properties file, one serialized record per entry.
     */
    @Deprecated
    private List<Record> loadLegacyRecords() {
        List<Record> records = new ArrayList<Record>();
        String path = getDownloadFile(".RECORD_DOWNLOAD_DONT_DELETE_MODIFY.conf");
        if (!SystemHelper.fileExists(path)) return records;
        try {
            Properties properties = new Properties();
            properties.load(new BufferedInputStream(new FileInputStream(path)));
            Set<String> keys = properties.stringPropertyNames();
            for (String key : keys) {
                String str = properties.getProperty(key);
                if (str != null) {
                    ObjectInputStream s = null;
                    try {
                        s = new ObjectInputStreamWrap(new ByteArrayInputStream(CalUtils.toBytes(str)), Record.class);
                        Record record = (Record) s.readObject();
                        if (record != null) {
                            records.add(record);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (s != null) {
                            try {
                                s.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    public Record getRecord(FileItem fileItem, String savePath) {
        CoreDao<Record> dao = CoreData.getInstance("download_export").dao(Record.class);
        Record ret = dao.queryByKey(Record.generateUniqueKey(fileItem.getFile_version_key(), savePath));
        return ret;
    }

    public void deleteRecord(FileItem fileItem, String savePath) {
        CoreDao<Record> dao = CoreData.getInstance("download_export").dao(Record.class);
        dao.deleteByKey(Record.generateUniqueKey(fileItem.getFile_version_key(), savePath));
    }

    public void saveRecord(Record record) {
        CoreDao<Record> dao = CoreData.getInstance("download_export").dao(Record.class);
        dao.replace(record);
    }

    public boolean isDownloaded(FileItem fileItem, String savePath) {
        Record record = getRecord(fileItem, savePath);
        if (record == null) return false;
        String path = getDownloadFile(record.save_name);
        return SystemHelper.fileExists(path);
    }


    public boolean isDownloading(FileItem fileItem, String savePath) {
        if (TextUtils.isEmpty(savePath)) {
            return downloadManager.contains(UrlIdGenerator.getId(buildDownloadUrl(fileItem)));
        } else {
            return downloadManager.contains(UrlIdGenerator.getId(savePath));
        }
    }

    public void cancelDownload(FileItem fileItem, String savePath) {
        if (TextUtils.isEmpty(savePath)) {
            savePath = buildDownloadUrl(fileItem);
        }
        downloadManager.cancel(UrlIdGenerator.getId(savePath));
        CallBack callBack = callbacks.get(savePath);
        if (callBack != null) callBack.onCancel();
    }

    ConcurrentHashMap<String, CallBack> callbacks = new ConcurrentHashMap<>();

    private static String buildDownloadUrl(FileItem fileItem) {
        return ServiceConfig.getDownloadUrl() + "/" + fileItem.id;
    }

    @SuppressLint("CheckResult")
    public void download(FileItem fileItem, final String localSavePath, String savePath, final CallBack callBack) {
        if (TextUtils.isEmpty(savePath)) {
            savePath = buildDownloadUrl(fileItem);
        }
        if (downloadManager.contains(UrlIdGenerator.getId(savePath))) {
            callbacks.replace(savePath, callBack);
            return;
        } else {
            callbacks.put(savePath, callBack);
        }
        final String key = savePath;

        final RxOffline rxOffline = new RxOffline(downloadManager);
        rxOffline.download(
                savePath,
                CybezoFileCache.getCybezoDownloadPath(),
                localSavePath,
                new DownloadConfig.Builder().withIdGenerator(new UrlIdGenerator(savePath)).build())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        TaskState state = (TaskState) o;
                        handleState(state);
                    }

                    public void handleState(TaskState state) {
                        switch (state.getStatus()) {
                            case 3:
                                CallBack callBack = callbacks.remove(key);
                                if (callBack != null) {
                                    callBack.onSuccess(key);
                                }
                                break;
                            case 2:
                                CallBack pb = callbacks.get(key);
                                if (pb != null) {
                                    pb.onProgress(state.getTotalSize(), state.getDoneSize());
                                }
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        CallBack callBack = callbacks.remove(key);
                        if (callBack != null) {
                            callBack.onError((Exception) e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public static String getAvailableFileName(String name, long length) {
        int index = name.lastIndexOf(".");
        String extName = "";
        String filename = name;
        if (index > 0) {
            filename = name.substring(0, index);
            extName = name.substring(index);
        }
        String available = filename + extName;
        int c = 1;
        while (SystemHelper.fileExists(getDownloadFile(available))) {
            available = filename + "(" + c + ")" + extName;
            c++;
        }
        return available;
    }

    public static String getDownloadFile(String name) {
        return CybezoFileCache.getCybezoDownloadPath() + File.separator + name;
    }

    public static interface CallBack {
        void onCancel();

        void onProgress(long totalSize, long doneSize);

        void onError(Exception e);

        void onSuccess(String key);
    }
}
