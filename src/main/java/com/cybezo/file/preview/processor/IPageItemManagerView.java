package com.cybezo.file.preview.processor;

import com.cybezo.model.item.FileItem;

public interface IPageItemManagerView{

    void onItemChanged(FileItem item);

    boolean handleItemError(FileItem item, Exception e);
}
