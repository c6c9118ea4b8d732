package com.cybezo.io.encryption;

import com.cybezo.model.conceal.ConcealUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

public class RxEncryption {
    public Observable<EncryptionBullet> encryptFile(final String encryptPath, final String originPath) {
        return Observable.create(new ObservableOnSubscribe<EncryptionBullet>() {
            @Override
            public void subscribe(final ObservableEmitter<EncryptionBullet> emitter) throws Exception {
                ConcealUtils.encryptingFileToCache(encryptPath, originPath, new ConcealUtils.OnDecryptingStateUpdateListener() {
                    @Override
                    public void onUpdate(long maxCount, long currentCount) {
                        if (maxCount > 0) {
                            int progress = (int) (currentCount * 100 / maxCount);
                            if (progress >= 100) {
                                progress = 99;
                            }
                            emitter.onNext(EncryptionBullet.createProgress(progress, 100));
                        }
                    }

                    @Override
                    public void onSucceed(String uri) {
                        emitter.onNext(EncryptionBullet.createResult(100, 100, uri));
                    }

                    @Override
                    public void onFailed(Exception e) {
                        emitter.onError(new EncryptException(e));
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<EncryptionBullet> decryptFile(final String encryptPath, final String originPath) {
        return Observable.create(new ObservableOnSubscribe<EncryptionBullet>() {
            @Override
            public void subscribe(final ObservableEmitter<EncryptionBullet> emitter) throws Exception {
                ConcealUtils.decryptingFileToTmpCache(encryptPath, originPath, new ConcealUtils.OnDecryptingStateUpdateListener() {
                    @Override
                    public void onUpdate(long maxCount, long currentCount) {
                        if (maxCount > 0) {
                            int progress = (int) (currentCount * 100 / maxCount);
                            emitter.onNext(EncryptionBullet.createProgress(progress, 100));
                        }
                    }

                    @Override
                    public void onSucceed(String uri) {
                        emitter.onNext(EncryptionBullet.createResult(100, 100, uri));
                    }

                    @Override
                    public void onFailed(Exception e) {
                        emitter.onError(new EncryptException(e));
                    }
                });
            }
        }).share().subscribeOn(Schedulers.io());
    }

    public void release() {
    }
}
