package com.cybezo.file.folderlist.callback;

import com.cybezo.model.item.BaseItem;

public interface IItemEventUpdate {
    void addItems(BaseItem... items);

    void deleteItems(BaseItem... items);

    void updateItems(BaseItem... items);

}
