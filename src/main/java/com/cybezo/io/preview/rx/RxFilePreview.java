package com.cybezo.io.preview.rx;

import android.text.TextUtils;

import com.cybezo.api.FileFolderApi;
import com.cybezo.io.preview.PreviewBullet;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.preview.Repertation_Status;
import com.cybezo.model.preview.Representation;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkException.NetExcep;
import com.cybezo.net.PreviewLimitException;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.NetParams;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public abstract class RxFilePreview implements RxPreview {

    protected FileItem file;
    protected long reviewId;
    protected PreviewType.Category kind;
    protected DataTypes.FileVersion fileVersion;
    protected volatile boolean cancelled = false;

    @Override
    public Observable<PreviewBullet> observe() {
        return Observable.create(new ObservableOnSubscribe<PreviewBullet>() {
            @Override
            public void subscribe(ObservableEmitter<PreviewBullet> e) throws Exception {
                emit(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    private Representation fetchRepresentation(int index) throws Exception {
        long itemId = file.id;
        NetParams<Representation> repertationParams = FileFolderApi.getRepresentationInfo(itemId, fileVersion == null ? -1L : fileVersion.id, itemId, reviewId > 0 ? reviewId : -1, index, kind.name());
        Representation representation = (Representation) NetEngine.request(repertationParams).fetch();
        representation = ensureKind(representation, kind.name());
        return representation;

    }

    public void emit(ObservableEmitter<PreviewBullet> e) {
        e.onNext(PreviewBullet.createEmpty(1));
        onStart();
        if (kind == PreviewType.Category.other) {
            new Representation().status = Repertation_Status.generating_failed.name();
            onError(new NetworkException(NetworkException.NetExcep.preview_not_supported));
            e.onError(new NetworkException(NetworkException.NetExcep.preview_not_supported));
            return;
        }
        int index = 0;
        // keep polling for the representation status
        while (!Thread.currentThread().isInterrupted() && !cancelled) {
            ++index;
            Representation representation;
            try {
                representation = fetchRepresentation(index);
            } catch (Exception e1) {
                onError(e1);
                e.onError(e1);
                return;
            }
            if (Repertation_Status.file_not_in_final_storage.name().equals(representation.status)
                    || Repertation_Status.generating_failed.name().equals(representation.status)) {
                if (!TextUtils.isEmpty(representation.representation_fail_reason)) {
                    try {
                        NetExcep netExcep = NetExcep.valueOf(representation.representation_fail_reason);
                        if (netExcep == NetExcep.preview_exceeds_limit) {
                            onError(new PreviewLimitException(representation));
                            e.onError(new PreviewLimitException(representation));
                        } else {
                            onError(new NetworkException(netExcep));
                            e.onError(new NetworkException(netExcep));
                        }
                    } catch (Exception e2) {
                        onError(new NetworkException(NetExcep.unknown));
                        e.onError(new NetworkException(NetExcep.unknown));
                    }
                } else {
                    onError(new NetworkException(NetExcep.unknown));
                    e.onError(new NetworkException(NetExcep.unknown));
                }
                return;
            }
            if (Repertation_Status.generated.name().equals(representation.status)) {
                onRepresentation(representation);
                e.onNext(PreviewBullet.create(3, representation));
                return;
            }
            e.onNext(PreviewBullet.createEmpty(2));
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e2) {
                Thread.currentThread().interrupt();
                onError(new NetworkException(NetExcep.unknown));
                e.onError(new NetworkException(NetExcep.unknown));
            }
        }

    }


    protected Representation ensureKind(Representation representation, String kind) {
        if (representation == null) {
            representation = Representation.newFaultRepresentation(kind);
        }
        if (TextUtils.isEmpty(representation.kind)) {
            representation.kind = kind;
        }
        return representation;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    protected void onStart() {

    }

    protected void onRepresentation(Representation representation) {

    }

    protected void onError(Exception e) {

    }

}
