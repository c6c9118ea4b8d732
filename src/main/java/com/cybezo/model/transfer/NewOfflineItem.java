/*
 * Holds one offline transfer entry for a file: the file item, its id and version key, whether it
 * is an update, and a flag for ignoring newer versions. The create factory builds an entry from a
 * NewOfflineRecord, and equality is decided by the file item, or by the file id when no item is
 * attached.
 */
package com.cybezo.model.transfer;

import com.zenverel.annotation.Entity;
import com.cybezo.model.item.FileItem;

@Entity
public class NewOfflineItem extends AbsOfflineItem {
    public String file_version_key;
    private long fileId;
    public FileItem fileItem;
    public boolean isUpdate;

    /**
     * Starts false, and create leaves it unchanged.
     */
    public boolean ignoreNewVersion = false;

    public boolean isIgnoreNewVersion() {
        return ignoreNewVersion;
    }

    public void setIgnoreNewVersion(boolean ignoreNewVersion) {
        this.ignoreNewVersion = ignoreNewVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NewOfflineItem) {
            FileItem other = ((NewOfflineItem) o).fileItem;
            // With no file item, two entries match only if both items are null and the ids are
            // equal; otherwise FileItem.equals decides.
            return this.fileItem == null ? other == null && fileId == ((NewOfflineItem) o).fileId : this.fileItem.equals(other);
        } else {
            return false;
        }
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }


    public NewOfflineItem() {

    }

    @Override
    public FileItem getFileItem() {
        return fileItem;
    }

    public void setFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    /**
     * The record's fileItem must be non-null, because its id and version key are read directly.
     */
    public static NewOfflineItem create(NewOfflineRecord record) {
        NewOfflineItem item = new NewOfflineItem();
        item.setState(record.getState());
        item.offlineUrl = record.offlineUrl;
        item.total = record.total;
        item.current = record.current;
        item.kind = record.kind;
        item.fileSaveIn = record.fileSaveIn;
        item.finishedTime = record.finishedTime;
        item.fileItem = record.fileItem;
        item.fileId = record.fileItem.id;
        item.file_version_key = record.fileItem.getFile_version_key();
        item.isUpdate = record.isUpdate();
        return item;
    }

}
