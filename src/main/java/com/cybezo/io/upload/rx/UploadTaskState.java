/*
 * Holds a snapshot of an upload task: the byte offset reached, the total size, whether it can
 * resume, an int state code and an optional error message. Fields have no setters and are filled
 * only by the two static factories or left at their defaults; fileName is stored but has no
 * getter.
 */
package com.cybezo.io.upload.rx;

public class UploadTaskState {
    private long offset;
    private long size;
    private String errorMessage;
    private String fileName;
    private boolean resumable;
    /**
     * Volatile, so a thread reading getState sees the value written by the factory; it is 0 unless
     * a factory sets it.
     */
    private volatile int state = 0;

    public int getState() {
        return state;
    }

    public long getSize() {
        return size;
    }

    public long getOffset() {
        return offset;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isResumable() {
        return resumable;
    }

    public static UploadTaskState createTaskState(String fileName, long offset, long size, boolean resumable, int state) {
        UploadTaskState uploadTaskState = new UploadTaskState();
        uploadTaskState.fileName = fileName;
        uploadTaskState.offset = offset;
        uploadTaskState.size = size;
        uploadTaskState.resumable = resumable;
        uploadTaskState.state = state;
        return uploadTaskState;
    }

    /**
     * Works like createTaskState, but the state is fixed at 3 instead of passed in, and it is the
     * only factory that stores errorMessage.
     */
    public static UploadTaskState createSuccessState(String fileName, long offset, long size, boolean resumable, String errorMessage) {
        UploadTaskState uploadTaskState = new UploadTaskState();
        uploadTaskState.fileName = fileName;
        uploadTaskState.offset = offset;
        uploadTaskState.size = size;
        uploadTaskState.resumable = resumable;
        uploadTaskState.state = 3;
        uploadTaskState.errorMessage = errorMessage;
        return uploadTaskState;
    }
}
