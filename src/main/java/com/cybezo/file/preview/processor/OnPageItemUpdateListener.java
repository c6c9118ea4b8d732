package com.cybezo.file.preview.processor;

import com.cybezo.model.item.FileItem;

public interface  OnPageItemUpdateListener{

    void onItemUpdated(FileItem item, boolean isNew);

    void onItemAdded(FileItem item);

    void onItemRemoved(FileItem item);

}
