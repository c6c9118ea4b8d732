/*
 * Forwards each Boolean from the folder loader and calls the load callback only on true. The
 * trailing false that follows every load, or that comes alone after a null query, is ignored.
 */
package com.cybezo.file.preview;

import io.reactivex.functions.Consumer;

class PreviewSourceManagerLoadedConsumer implements Consumer {
    final PreviewSourceManager manager;
    final ItemCacheLoadCallback callback;

    PreviewSourceManagerLoadedConsumer(PreviewSourceManager manager, ItemCacheLoadCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void accept(Object value) throws Exception {
        // The raw `Consumer` receives `Object`; any value that is not a Boolean would throw
        // `ClassCastException` here.
        this.handleLoaded((Boolean) value);
    }

    public void handleLoaded(Boolean aBoolean) throws Exception {
        if (aBoolean.booleanValue()) {
            this.callback.onLoaded();
        }

    }
}
