package com.cybezo.file.folderselect.file;

import android.view.View;

import com.cybezo.model.item.BaseItem;

public interface ItemSelecterManagerInterface {
    boolean canSelect(BaseItem item);

    boolean onItemClick(BaseItem item, View itemView);

    boolean isMultiSelect();

    boolean isCheckable();

    boolean isFolderNavigable();

    boolean hasBottomBar();
}
