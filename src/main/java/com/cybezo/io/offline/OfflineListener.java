package com.cybezo.io.offline;

import com.cybezo.model.transfer.NewOfflineRecord;

public interface OfflineListener {
    void onAdded(NewOfflineRecord record);//进队列

    void onFailed(NewOfflineRecord record, Exception ex);//出错

    void onFinished(NewOfflineRecord record);//成功

    void onCanceled(NewOfflineRecord record);//被取消

    void onUpdated(NewOfflineRecord record);

    void onStarted(NewOfflineRecord record);

    void onSucceeded(NewOfflineRecord record);

    void onReady(NewOfflineRecord record);

    void onPaused(NewOfflineRecord record);//暂停

    void onWaitingForNet(NewOfflineRecord record);//等待网络
}
