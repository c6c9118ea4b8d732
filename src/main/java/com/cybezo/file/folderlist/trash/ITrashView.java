package com.cybezo.file.folderlist.trash;

import com.cybezo.model.item.BaseItem;

import java.util.List;

/**
 * 回收站页面
 */
public interface ITrashView {
    /**
     * 显示加载中，重新从服务端加载回收站列表
     */
    void showLoading();

    /**
     * 刚被彻底删除或恢复的项目：它们已不在回收站中，从列表里去掉
     */
    void addItems(List<BaseItem> items);
}
