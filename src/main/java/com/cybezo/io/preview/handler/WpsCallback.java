package com.cybezo.io.preview.handler;

public class WpsCallback {

    private Listener listener;

    public interface Listener {

    }


    public WpsCallback(Listener listener) {
        this.listener = listener;
    }

}
