package com.cybezo.file.preview.processor;

import android.content.Context;

import com.cybezo.api.FileFolderApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.io.offline.OfflineListener;
import com.cybezo.io.offline.SimpleOfflineListener;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.transfer.NewOfflineRecord;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UpdateEventPresenter extends BaseEventPresenter {
    OnPageItemUpdateListener updateListener;
    private Context context;

    public UpdateEventPresenter(BasePageInterface basePageInterface, OnPageItemUpdateListener updateListener) {
        super(basePageInterface);
        this.updateListener = updateListener;
        context = basePageInterface.getContext();
    }

    public void listen(String listenId) {
        OfflineHelper.INSTANCE.addListener(listenId, offlineListener);
    }

    public void stopListening(String listenId) {
        OfflineHelper.INSTANCE.removeListener(listenId);
    }

    private OfflineListener offlineListener = new SimpleOfflineListener() {
        @Override
        public void onAdded(NewOfflineRecord record) {
            if (record.isUpdate())
                updateListener.onItemAdded(record.fileItem);
        }

        @Override
        public void onFailed(NewOfflineRecord record, Exception e) {
            if (record.isUpdate())
                updateListener.onItemRemoved(record.fileItem);
        }

        @Override
        public void onFinished(NewOfflineRecord record) {
            if (record.isUpdate()) {
                FileFolderService.getInstance().updateItemCache(record.fileItem);
                updateListener.onItemUpdated(record.fileItem, true);
            }
        }
    };

    public void updateItem(final FileItem fileItem, final FileItem cachedItem) {
        updateListener.onItemAdded(fileItem);
        Observable.create(new ObservableOnSubscribe<FileItem>() {
            @Override
            public void subscribe(ObservableEmitter<FileItem> e) {
                try {
                    if (cachedItem != null) {
                        e.onNext(cachedItem);
                    } else {
                        e.onNext((FileItem) NetEngine.request(FileFolderApi.getFileInfo(fileItem.id)).fetch());
                    }
                } catch (Exception exception) {
                    e.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<FileItem>() {
            @Override
            public void onNext(FileItem fetchItem) {
                //如果获取到的filekey与本地的相同，则直接通知外界更新
                NewOfflineItem item = NewOfflineItemService.instance().queryByFileId(fetchItem.id);
                if ((item != null && fetchItem.getFile_version_key().equals(item.file_version_key)) || item == null && fileItem.getFile_version_key().equals(fetchItem.getFile_version_key())) {
                    updateListener.onItemUpdated(fileItem, false);
                } else {
                    //否则重新下载
                    try {
                        OfflineHelper.INSTANCE.download(fetchItem, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                updateListener.onItemRemoved(fileItem);
            }
        });
    }

}
