/*
 * Contract for handlers that first test whether they handle an error, then retry.
 */
package com.cybezo.base.framework;

public interface ExceptionHandleCallBack {

    boolean canHandle(Throwable e);

    /**
     * 处理后重试
     */
    void handleException(Throwable throwable, Runnable retryTask);
}
