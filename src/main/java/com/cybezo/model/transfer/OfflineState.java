package com.cybezo.model.transfer;

public enum OfflineState {
    /**
     * 等待进入准备队列
     */
    wait("wait"),
    /**
     * 准备就绪，可以转为下一状态
     */
    ready_for_offline("ready_for_offline"),
    /**
     * 图片生成预览状态
     */
    preview_generating("preview_generating"),
    /**
     * 下载更新状态
     */
    download_update("download_update"),
    encrypt_update("encrypt_update"),
    /**
     * 任务已经被取消状态
     */
    canceled("canceled"),
    /**
     * 任务暂停状态
     */
    paused("isPaused"),
    /**
     * 成功
     */
    succeed("isSucceed"),
    /**
     * 失败
     */
    failed("failed"),
    /**
     * 等待网络状态
     */
    wait_for_net("wait_for_net"),
    @Deprecated
    download_succeed("download_succeed");
    private String state;

    OfflineState(String state) {
        this.state = state;
    }

    public static boolean isFinished(OfflineState offlineState) {
        return offlineState.state.equals(failed.state)
                || offlineState.state.equals(canceled.state)
                || offlineState.state.equals(paused.state)
                || offlineState.state.equals(succeed.state)
                || offlineState.state.equals(download_succeed.state)
                || offlineState.state.equals(wait_for_net.state);
    }

    public static boolean isPaused(OfflineState offlineState) {
        return offlineState.state.equals(paused.state);
    }

    public static boolean isWaiting(OfflineState offlineState) {
        return offlineState.state.equals(wait.state);
    }

    public static boolean isReady(OfflineState offlineState) {
        return offlineState.state.equals(ready_for_offline.state)
                || offlineState.state.equals(preview_generating.state);
    }

    public static boolean isExecuting(OfflineState offlineState) {
        return offlineState.state.equals(download_update.state)
                || offlineState.state.equals(encrypt_update.state);
    }

    public static boolean isFailed(OfflineState offlineState) {
        return offlineState.state.equals(failed.state);
    }

    public static boolean isSucceed(OfflineState offlineState) {
        return offlineState.state.equals(succeed.state)
                || offlineState.state.equals(download_succeed.state);
    }

    public static boolean isWaitingForNet(OfflineState offlineState) {
        return offlineState.state.equals(wait_for_net.state);
    }
}
