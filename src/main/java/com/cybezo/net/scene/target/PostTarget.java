package com.cybezo.net.scene.target;

import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.NetParams;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public class PostTarget extends Target {

    @Override
    public String requestBody() throws Exception {
        NetParams params = getParams();
        Gson gson = new Gson();
        JsonElement temp;

        JsonObject jsonObject = null;
        Map<String, Object> queryPairs = params.getParamMap();
        if (queryPairs != null && (temp = gson.toJsonTree(queryPairs)) != null) {
            jsonObject = temp.getAsJsonObject();
        }

        if (jsonObject == null) {
            jsonObject = new JsonObject();
        }

        Object body = params.getBody();
        if (body != null) {
            temp = gson.toJsonTree(body);
            if (temp.isJsonObject()) {
                for (Map.Entry<String, JsonElement> objEntrt : temp.getAsJsonObject().entrySet()) {
                    jsonObject.add(objEntrt.getKey(), objEntrt.getValue());
                }
            }
        }
        return NetEngine.getNetClient().post(params.getUrl(),
                jsonObject.size() > 0 ? gson.toJson(jsonObject) : "", params.getPostExtra(), headers);
    }
}
