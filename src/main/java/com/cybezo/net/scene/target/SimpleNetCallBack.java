package com.cybezo.net.scene.target;

import com.cybezo.net.scene.NetCallBack;

public class SimpleNetCallBack<T> implements NetCallBack<T> {
    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void onFailure(Exception exception) {

    }
}
