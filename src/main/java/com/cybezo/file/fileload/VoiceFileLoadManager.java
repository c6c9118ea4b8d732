package com.cybezo.file.fileload;

import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.io.offline.CybezoOfflineConnection;
import com.cybezo.io.offline.rx.RxOffline;
import com.cybezo.io.offline.rx.TaskState;
import com.cybezo.model.Comment;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.net.NetworkException;
import com.cybezo.net.serverconfig.ServiceConfig;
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

public class VoiceFileLoadManager {

    private static VoiceFileLoadManager instance;

    public static VoiceFileLoadManager getInstance() {
        if (instance == null) {
            instance = new VoiceFileLoadManager();
        }
        return instance;
    }

    private DownloadManager downloadManager;

    private VoiceFileLoadManager() {
        downloadManager = new DownloadManager.Builder().connectionFactory(new CybezoOfflineConnection.Factory()).executor(Executors.newSingleThreadExecutor()).cacheHandler(new NoCacheHandler()).streamFactory(new IDownloadStream.Factory() {
            @Override
            public IDownloadStream create(IDownloadTask iDownloadTask) {
                return new DefaultDownloadStream(iDownloadTask);
            }
        }).build();
    }

    public interface OnVoiceFileLoadListener {

        void onVoiceFileLoaded(Comment comment, String path, boolean downloaded);

        void onVoiceFileError(NetworkException error);
    }

    public void loadVoiceComment(final Comment comment, final OnVoiceFileLoadListener listener) {
        final String dir = CybezoFileCache.getVoiceCommentDir();
        final String fileName = CybezoFileCache.getVoiceFileName(
                comment.voice_storage_path_ogg);
        final String path = String.format("%s/%s", dir, fileName);
        if (SystemHelper.fileExists(path)) {
            listener.onVoiceFileLoaded(comment, path, false);
            CybezoFileCache.updateModified(path);
        } else {
            RxOffline offline = new RxOffline(downloadManager);
            String url = ServiceConfig.getApiVersionUrl(1) + "/comment/voice_download/" + comment.id + "?voice_format=ogg";
            offline.download(url, dir, fileName, new DownloadConfig.Builder().withIdGenerator(new UrlIdGenerator(url)).build()
            ).subscribeOn(Schedulers.io()).subscribe(new Observer() {

                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(Object o) {
                    onTaskState((TaskState) o);
                }

                public void onTaskState(TaskState taskState) {
                    // state 3: the file is downloaded and ready
                    if (taskState.getStatus() == 3) {
                        listener.onVoiceFileLoaded(comment, path, true);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    listener.onVoiceFileError(new NetworkException(throwable.getMessage()));

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    public void loadReviewVoiceComment(final Comment comment, final OnVoiceFileLoadListener listener) {
        final String dir = CybezoFileCache.getVoiceCommentDir();
        final String fileName = CybezoFileCache.getVoiceFileName(
                comment.voice_storage_path_ogg);
        final String path = String.format("%s/%s", dir, fileName);
        if (SystemHelper.fileExists(path)) {
            listener.onVoiceFileLoaded(comment, path, false);
            CybezoFileCache.updateModified(path);
        } else {
            RxOffline offline = new RxOffline(downloadManager);
            String url = ServiceConfig.getApiVersionUrl(1) + "/review_comment/voice_download/" + comment.id + "?voice_format=ogg";
            offline.download(url, dir, fileName, new DownloadConfig.Builder().withIdGenerator(new UrlIdGenerator(url)).build()
            ).subscribeOn(Schedulers.io()).subscribe(new Observer() {

                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(Object o) {
                    onTaskState((TaskState) o);
                }

                public void onTaskState(TaskState taskState) {
                    // state 3: the file is downloaded and ready
                    if (taskState.getStatus() == 3) {
                        listener.onVoiceFileLoaded(comment, path, true);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    listener.onVoiceFileError(new NetworkException(throwable.getMessage()));

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

}
