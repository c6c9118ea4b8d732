package com.cybezo.model.transfer;

import com.zenverel.annotation.Entity;
import com.cybezo.model.item.FileItem;

@Entity
public class NewOfflineRecord extends AbsOfflineItem {
    /**
     * 与下载进度item映射文件item id
     */
    private long fileId;
    private int index = ++INDEX;
    public int encrypted;
    public FileItem fileItem;

    private long addedTime;

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public long getAddedTime() {
        return addedTime;
    }

    /**
     * 该离线文件传入下载队列时间
     */
    public long inqueueTime;

    private Exception exception;
    private boolean isUpdate;
    public static int INDEX;

    public NewOfflineRecord() {
        if (INDEX == Integer.MAX_VALUE)
            INDEX = 0;
        addedTime = System.currentTimeMillis();
    }

    @Override
    public FileItem getFileItem() {
        return fileItem;
    }

    public long getFileId() {
        return fileItem.id;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NewOfflineRecord) {
            NewOfflineRecord offlineRecord = ((NewOfflineRecord) o);
            return index == offlineRecord.index;
        }
        return false;
    }
}
