/*
 * Callbacks that report whether marking a file as recently used succeeded.
 */
package com.cybezo.file.folderlist.recentlist.processor;

import com.cybezo.model.item.FileItem;

/**
 * 标记文件为最近使用的结果
 */
public interface IMarkasRecent {
    void markFailed(FileItem item, Exception e);

    void markSuccess(FileItem item);
}
