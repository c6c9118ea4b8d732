package com.cybezo.base.baseutils;

public abstract class DataRunnable<T> implements Runnable {

    private T data;

    public DataRunnable(T data) {
        this.data = data;
    }

    @Override
    public void run() {
        onData(data);
        data = null;
    }

    public abstract void onData(T data);
}
