package com.cybezo.file.folderlist.offline;

import com.cybezo.model.transfer.NewOfflineItem;

public interface IOfflineEventView {
    public void onOfflineCompleted(NewOfflineItem item);
    public void onOfflineFailed(NewOfflineItem item,Exception e);
    public void onOfflineCancelled(NewOfflineItem item);
    public void onOfflineStarted(NewOfflineItem item);
}
