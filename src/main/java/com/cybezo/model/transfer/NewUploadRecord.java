package com.cybezo.model.transfer;

import android.text.TextUtils;

import com.zenverel.annotation.Entity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.item.FileItem;

import java.io.Serializable;

@Entity
public class NewUploadRecord implements Serializable {

    public long target_file_id = -1;

    public long folder_id;

    public String fileSavePath;

    public String fileName;

    public String uploadId;

    public String uploadServer;

    public String uploadToken;

    public String format;

    public long total;

    public long current;

    public String url;

    private Exception exception;

    private UploadState state;

    private int index = ++INDEX;

    private long addedTime;
    public static int INDEX;
    public long inqueueTime;

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public String checksum;

    public FileItem fileItem;

    public long finishedTime;

    public NewUploadRecord(long folder_id, long target_file_id, String fileSavePath, String fileName) {
        this();
        this.folder_id = folder_id;
        this.target_file_id = target_file_id;
        this.fileSavePath = fileSavePath;
        this.fileName = fileName;
        this.format = SystemHelper.getFileFormat(this.fileName);
        this.total = SystemHelper.getFileSize(this.fileSavePath);
    }

    public NewUploadRecord() {
        if (INDEX == Integer.MAX_VALUE)
            INDEX = 0;
        addedTime = System.currentTimeMillis();
    }

    public UploadState getState() {
        return state;
    }

    public void setState(UploadState state) {
        this.state = state;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSucceed() {
        return state.equals(UploadState.succeed);
    }

    public boolean isFailed() {
        return state.equals(UploadState.failed);
    }

    public boolean shouldShowIconByPath() {
        return SystemHelper.canShowIconByPath(this.fileSavePath);
    }

    public boolean supportResumable() {
        return !TextUtils.isEmpty(uploadServer) && !TextUtils.isEmpty(uploadId) && !TextUtils.isEmpty(uploadToken) && !TextUtils
                .isEmpty(checksum);
    }

    public void clearResumable() {
        uploadServer = uploadId = uploadToken = checksum = "";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof NewUploadRecord) {
            NewUploadRecord newOfflineRecord = ((NewUploadRecord) o);
            int index1 = newOfflineRecord.index;
            return index == index1;
        }
        return false;
    }
}
