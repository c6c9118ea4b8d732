package com.cybezo.model.transfer;

public enum UploadState {
    /**
     * 等待进入准备队列
     */
    wait("wait"),
    /**
     * 准备就绪，可以转为下一状态
     */
    ready_for_upload("ready_for_upload"),
    /**
     * 更新或者上传状态
     */
    update("update"),
    /**
     * 上传成功
     */
    succeed("succeed"),
    /**
     * 上传失败
     */
    failed("failed"),
    /**
     * 任务已经被取消状态
     */
    canceled("canceled"),
    /**
     * 任务暂停状态
     */
    paused("paused"),
    /**
     * 等待网络
     */
    wait_for_net("wait_for_net");
    private String state;

    UploadState(String state) {
        this.state = state;
    }

    public static boolean isWaiting(UploadState uploadState) {
        return uploadState.equals(wait);
    }

    public static boolean isReady(UploadState uploadState) {
        return uploadState.equals(ready_for_upload);
    }

    public static boolean isExecuting(UploadState uploadState) {
        return uploadState.equals(update);
    }

    public static boolean isFinished(UploadState uploadState) {
        return uploadState.equals(succeed)
                || uploadState.equals(failed)
                || uploadState.equals(canceled)
                || uploadState.equals(paused)
                || uploadState.equals(wait_for_net);
    }

    public static boolean isSucceed(UploadState uploadState) {
        return uploadState.equals(succeed);
    }

    public static boolean isPaused(UploadState uploadState) {
        return uploadState.equals(paused);
    }

    public static boolean isFailed(UploadState uploadState) {
        return uploadState.equals(failed);
    }

    public static boolean isWaitingForNet(UploadState uploadState) {
        return uploadState.equals(wait_for_net);
    }
}
