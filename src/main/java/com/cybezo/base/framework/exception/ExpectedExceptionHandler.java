package com.cybezo.base.framework.exception;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.net.NetworkException;

/**
 *
 * 期望异常管理器，所有的期望异常管理都会通过这个类来统一处理（类似于一个Controller），处理的逻辑写在实现了IExceptionHandler接口的类中
 */

public class ExpectedExceptionHandler {

    private static IExceptionHandler handler;

    public static void setHandler(IExceptionHandler handler) {
        ExpectedExceptionHandler.handler = handler;
    }


    public static NetworkException.NetExcep getNetExceptionType(Throwable throwable) {
        if (throwable instanceof NetworkException) {
            NetworkException exception = (NetworkException) throwable;
            return exception.getExceptionType();
        }
        return null;
    }


    /**
     * @param postRunnable 结果返回后的执行操作
     * @return true:有异常处理器来处理该异常错误（错误已经处理了），false：没有异常处理器对该异常做出处理
     */
    public static boolean handle(BaseActivity baseActivity, Throwable throwable, final Runnable postRunnable) {
        return handle(baseActivity, throwable, postRunnable, false);
    }

    /**
     * @param postRunnable 结果返回后的执行操作
     * @return 返回true代表有异常处理器来处理该异常错误（错误已经处理了），false代表没有异常处理器对该异常做出处理
     */
    public static boolean handle(BaseActivity baseActivity, Throwable throwable, final Runnable postRunnable, boolean hideError) {
        return handler != null && handler.handle(baseActivity, throwable, postRunnable, hideError);
    }


}
