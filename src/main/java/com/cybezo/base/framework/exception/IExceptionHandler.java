package com.cybezo.base.framework.exception;

import com.cybezo.base.framework.BaseActivity;

/**
 * 异常处理器接口，所有异常错误的管理逻辑都必须写到这个类里面
 */

public interface IExceptionHandler {

    /**
     * @param throwable    返回某个错误值
     * @param postRunnable 在结果返回执行完处理操作后，可以执行的操作
     * @return 返回true代表有异常处理器来处理该异常错误，false代表没有异常处理器对该异常做出处理
     */
    boolean handle(BaseActivity baseActivity, Throwable throwable, Runnable postRunnable, boolean hideError);

}
