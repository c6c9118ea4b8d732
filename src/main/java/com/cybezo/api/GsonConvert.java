package com.cybezo.api;

import com.cybezo.net.scene.JSONConvert;
import com.google.gson.Gson;

public class GsonConvert implements JSONConvert {
    private Gson gson;

    public GsonConvert(Gson gson) {
        this.gson = gson;
    }

    @Override
    public <T> T fromJson(String str, Class<T> calzz) {
        return gson.fromJson(str, calzz);
    }
}
