package com.cybezo.base.framework.mvp;

import com.cybezo.net.NetworkException;

public class ResultBundle<T> {
    private T data;
    private NetworkException exception;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public NetworkException getException() {
        return exception;
    }

    public void setException(NetworkException exception) {
        this.exception = exception;
    }

    public boolean isSuccess() {
        return exception == null;
    }
}
