/*
 * Callback that lets a page refresh after its recent list changes on the server.
 */
package com.cybezo.file.folderlist.recentlist.processor;

/**
 * 最近使用列表页：列表在服务端被改动（如清空）后刷新
 */
public interface IRecentListUpdatePage {
    void onUpdated();
}
