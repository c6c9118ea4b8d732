package com.cybezo.file.preview;

public interface ItemCacheLoadCallback {
    void onLoaded();
}
