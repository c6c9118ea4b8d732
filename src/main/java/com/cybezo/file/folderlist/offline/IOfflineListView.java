package com.cybezo.file.folderlist.offline;

import com.cybezo.model.transfer.NewOfflineItem;

import java.util.List;

public interface IOfflineListView extends IOfflineEventView {
    public void beforeListUpdate();

    public void showOfflineItems(List<NewOfflineItem> items);

}
