/*
 * RxJava function that turns an error into true when the cached file may still be opened. It
 * rethrows any other error, so the stream still fails in those cases.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.ext.exception.ExceptionUtils;
import com.cybezo.net.NetworkException;

import io.reactivex.functions.Function;

import java.io.IOException;

class NormalPreviewHandlerCacheCheckFallback implements Function {
    final NormalPreviewHandler handler;

    NormalPreviewHandlerCacheCheckFallback(NormalPreviewHandler handler) {
        this.handler = handler;
    }

    @Override
    public Object apply(Object o) throws Exception {
        // The stream hands a Throwable here, and any other object fails the cast with
        // ClassCastException.
        return shouldFallBack((Throwable) o);
    }

    // Timeouts, service errors and I/O errors still allow opening the cached file
    public Boolean shouldFallBack(Throwable throwable) throws Exception {
        if (ExceptionUtils.isTimeoutException(throwable)) {
            return true;
        }
        if (throwable instanceof NetworkException) {
            NetworkException e = (NetworkException) throwable;
            NetworkException.NetExcep exceptionType = e.getExceptionType();
            // An exception with a null type is not treated as a service error and falls through to
            // the IOException check.
            if (exceptionType != null && exceptionType.in(NetworkException.NetExcep.service_error)) {
                return true;
            }
        }
        if (throwable instanceof IOException) {
            return true;
        }
        // Unmatched Exceptions are rethrown as they are. Other Throwables, such as Errors, are
        // wrapped in a RuntimeException because apply may only throw Exception.
        if (throwable instanceof Exception)
            throw (Exception) throwable;
        throw new RuntimeException(throwable);
    }

}
