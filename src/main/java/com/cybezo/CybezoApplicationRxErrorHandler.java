package com.cybezo;

import android.util.Log;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.net.SocketException;

class CybezoApplicationRxErrorHandler implements Consumer {

    final CybezoApplication application;

    CybezoApplicationRxErrorHandler(CybezoApplication application) {
        this.application = application;
    }


    @Override
    public void accept(Object t) throws Exception {
        handleError((Throwable) t);
    }

    public void handleError(Throwable e) {
        // As UndeliverableException is a wrapper, get the cause of it to get the "real" exception
        if (e instanceof UndeliverableException) {
            e = e.getCause();
        }
        if ((e instanceof IOException) || (e instanceof SocketException)) {
            // network errors are ignored
            return;
        }
        if (e instanceof InterruptedException) {
            // interruptions are ignored
            return;
        }
        if ((e instanceof NullPointerException) || (e instanceof IllegalArgumentException)) {
            // hand over to the thread's uncaught exception handler
            Thread currentThread = Thread.currentThread();
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
            uncaughtExceptionHandler.uncaughtException(currentThread, e);
            return;
        }
        if (e instanceof IllegalStateException) {
            // hand over to the thread's uncaught exception handler
            Thread currentThread = Thread.currentThread();
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
            uncaughtExceptionHandler.uncaughtException(currentThread, e);
            return;
        }
        Log.w("UndeliverableException", e);
    }
}
