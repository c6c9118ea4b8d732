package com.cybezo.io.offline;

public interface OfflineQueueListener {
    void onQueueChanged(int queuedCount, int activeCount);
}
