/*
 * Told to refresh after the recent list changes, as cleanRecent does once clearing succeeds.
 */
package com.cybezo.file.folderlist.recentlist.processor;

public interface IRecentListUpdatePage {
    void onUpdated();
}
