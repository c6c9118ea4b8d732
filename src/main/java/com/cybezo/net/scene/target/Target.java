package com.cybezo.net.scene.target;

import com.cybezo.net.Header;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.scene.request.NetRequest;

import java.util.HashSet;
import java.util.Set;

public abstract class Target {

    protected Set<Header> headers = new HashSet<>();
    private NetParams params;

    public <T> NetRequest<T> request(NetParams<T> params) {
        this.params = params;
        return new NetRequest<T>(this);
    }


    public abstract String requestBody() throws Exception;

    public Class<?> getResultType() {
        return params.getResultClass();
    }

    NetParams getParams() {
        return params;
    }
}
