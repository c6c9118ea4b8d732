package com.cybezo.io.offline.rx;

public class TaskState {

    public int getStatus() {
        return status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getDoneSize() {
        return doneSize;
    }

    public boolean isPaused() {
        return paused;
    }

    private String taskId;
    private long totalSize;
    private long doneSize;
    private boolean paused;
    private volatile int status = 0;

    public static TaskState create(String taskId, long doneSize, long totalSize, boolean paused, int status) {
        TaskState state = new TaskState();
        state.taskId = taskId;
        state.doneSize = doneSize;
        state.totalSize = totalSize;
        state.paused = paused;
        state.status = status;
        return state;
    }
}
