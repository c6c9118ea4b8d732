package com.cybezo.io.preview.rx;

import com.cybezo.api.FileFolderApi;
import com.cybezo.io.preview.PreviewBullet;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.NetParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class RxYiQiXiePreview implements RxPreview {
    private FileItem file;
    private DataTypes.FileVersion fileVersion;
    private long reviewId;
    private PreviewType.Category kind;
    private boolean cancelled = false;

    @Override
    public Observable<PreviewBullet> observe() {
        return Observable.create(new ObservableOnSubscribe<PreviewBullet>() {

            @Override
            public void subscribe(ObservableEmitter<PreviewBullet> emitter) throws Exception {
                emit(emitter);
            }
        }).subscribeOn(Schedulers.io());

    }

    public void emit(ObservableEmitter<PreviewBullet> emitter) {
        try {
            if (cancelled) {
                return;
            }
            NetParams<DataTypes.YiqixieResponse> yiqiRequest = FileFolderApi.getYiqixieUrl(file.getId(), reviewId > 0 ? reviewId : -1,
                    fileVersion == null ? null : fileVersion.file_version_key);
            NetParams<DataTypes.YiqixieResponse> ysafeRequest = FileFolderApi.getCollabEditUrl(file.getId(), reviewId > 0 ? reviewId : -1, fileVersion != null ? fileVersion.file_version_key : null);

            NetParams<DataTypes.YiqixieResponse> param = kind == PreviewType.Category.yiqixie ? yiqiRequest : ysafeRequest;

            DataTypes.YiqixieResponse response = (DataTypes.YiqixieResponse) NetEngine.request(param).fetch();
            if (response.success) {
                emitter.onNext(PreviewBullet.create(3, response.url));
            } else {
                emitter.onError(new NetworkException(NetworkException.NetExcep.unknown));
            }
        } catch (Exception e) {
            emitter.onError(e);
        }
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }

    public static class Builder {
        private RxYiQiXiePreview target;

        public Builder() {
            this.target = new RxYiQiXiePreview();
        }

        public RxYiQiXiePreview.Builder setFile(FileItem file) {
            this.target.file = file;
            return this;
        }

        public RxYiQiXiePreview.Builder setFileVersion(DataTypes.FileVersion fileVersion) {
            this.target.fileVersion = fileVersion;
            return this;
        }

        public RxYiQiXiePreview.Builder setReviewId(long reviewId) {
            this.target.reviewId = reviewId;
            return this;
        }

        public RxYiQiXiePreview.Builder setKind(PreviewType.Category kind) {
            this.target.kind = kind;
            return this;
        }

        public RxYiQiXiePreview build() {
            if (this.target.kind == null) {
                this.target.kind = PreviewType.Category.yiqixie;
            }
            return this.target;
        }
    }

}
