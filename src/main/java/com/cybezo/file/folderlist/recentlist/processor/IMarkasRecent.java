/*
 * Receives the outcome of marking a file as recent: failure with its exception, or success.
 */
package com.cybezo.file.folderlist.recentlist.processor;

import com.cybezo.model.item.FileItem;

public interface IMarkasRecent {
    void markFailed(FileItem item, Exception e);

    void markSuccess(FileItem item);
}
