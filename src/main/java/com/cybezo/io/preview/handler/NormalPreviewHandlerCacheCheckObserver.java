/*
 * Observer for the result of the cache check. True opens the cached file at filePath with the
 * item's file version key, false starts a download through the handler, and errors go to the
 * handler's onError.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.model.item.FileItem;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;

class NormalPreviewHandlerCacheCheckObserver implements Observer {


    final NormalPreviewHandler handler;
    final String filePath;
    final FileItem fileItem;

    NormalPreviewHandlerCacheCheckObserver(NormalPreviewHandler handler, String filePath, FileItem fileItem) {
        this.handler = handler;
        this.filePath = filePath;
        this.fileItem = fileItem;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        handleCacheResult((Boolean) o);
    }

    public void handleCacheResult(Boolean result) {
        if (result) {
            handler.openCachedFile(filePath, fileItem.getFile_version_key());
        } else {
            handler.download();
        }
    }

    @Override
    public void onError(Throwable e) {
        // A CompositeException holding exactly one error is unwrapped so the handler sees the real
        // cause, for example a single IOException. With two or more causes, the composite itself
        // is passed on.
        if (e instanceof CompositeException) {
            CompositeException ex = (CompositeException) e;
            if (ex.getExceptions().size() == 1) {
                handler.onError((Exception) ex.getExceptions().get(0));
            } else {
                handler.onError((Exception) e);
            }
        } else {
            handler.onError((Exception) e);
        }
    }

    @Override
    public void onComplete() {
    }

}
