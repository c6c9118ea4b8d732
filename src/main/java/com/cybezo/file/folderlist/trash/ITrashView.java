/*
 * View callbacks for the trash list: start a reload, and take a list of items.
 */
package com.cybezo.file.folderlist.trash;

import com.cybezo.model.item.BaseItem;

import java.util.List;

public interface ITrashView {
    void showLoading();

    void addItems(List<BaseItem> items);
}
