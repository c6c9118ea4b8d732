package com.cybezo.net.scene.target;

import com.cybezo.net.scene.NetEngine;

public class GetTarget extends Target {

    @Override
    public String requestBody() throws Exception {
        return NetEngine.getNetClient().get(getParams().getUrl(), headers);
    }
}
