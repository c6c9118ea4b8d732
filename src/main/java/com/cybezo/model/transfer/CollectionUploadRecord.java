package com.cybezo.model.transfer;

import android.text.TextUtils;

import com.zenverel.annotation.Entity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.item.FileItem;

import java.io.Serializable;

@Entity
public class CollectionUploadRecord implements Serializable {
    public int index;
    //支持断点续传
    public String uploadServer;
    public String uploadId;
    public String uploadToken;
    public String checksum;

    public long processId;
    public String fileSavePath;
    public String fileName;
    public String format;
    public String file_version_key;
    public FileItem fileItem;
    public long file_id;
    public long total;
    public long current;
    public String url;
    private UploadState state;
    private Exception exception;
    //加入的时间
    private long addedTime;
    public long inqueueTime;
    public long finishedTime;

    public static int INDEX;

    public void setAddedTime(long addedTime) {
        this.addedTime = addedTime;
    }

    public long getAddedTime() {
        return addedTime;
    }

    public CollectionUploadRecord(){}

    public CollectionUploadRecord(String fileSavePath, String fileName, long processId){
        this.index = INDEX++;
        if(INDEX == Integer.MAX_VALUE){
            INDEX = 0;
        }
        this.fileName = fileName;
        this.fileSavePath = fileSavePath;
        this.processId = processId;
        this.format = SystemHelper.getFileFormat(fileName);
        this.total = SystemHelper.getFileSize(fileSavePath);
        addedTime = System.currentTimeMillis();
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public UploadState getState() {
        return state;
    }

    public void setState(UploadState state) {
        this.state = state;
    }

    public boolean isFault() {
        return state.equals(UploadState.failed);
    }

    public boolean shouldShowIconByPath() {
        return SystemHelper.canShowIconByPath(fileSavePath);
    }

    public boolean supportResumable(){
        return !TextUtils.isEmpty(uploadServer) && !TextUtils.isEmpty(uploadId) && !TextUtils.isEmpty(uploadToken) && !TextUtils.isEmpty(checksum);
    }

    public void clearResumable(){
        uploadServer = "";
        uploadId = "";
        uploadToken = "";
        checksum = "";
    }
}
