package com.cybezo.net.scene;

import com.cybezo.model.json.JSON;
import com.cybezo.net.CybezoOkHttpClient;
import com.cybezo.net.Header;
import com.cybezo.net.NetUtils;
import com.cybezo.net.scene.request.NetRequest;
import com.cybezo.net.scene.target.GetTarget;
import com.cybezo.net.scene.target.PostTarget;
import com.cybezo.net.scene.target.Target;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NetEngine {
    private static final Executor executor = Executors.newCachedThreadPool();
    private static final NetClient netClient = new NetClient();
    private static final JSONConvert defaultConvert = new JSONConvert() {
        @Override
        public <T> T fromJson(String str, Class<T> clazz) {
            return JSON.parseObject(str, clazz);
        }
    };

    public static <T> NetRequest<T> request(NetParams<T> params) {
        Target target = params.isPost() ? new PostTarget() : new GetTarget();
        return target.request(params);
    }

    public static Executor getExecutor() {
        return executor;
    }

    public static JSONConvert getDefaultConvert() {
        return defaultConvert;
    }

    public static NetClient getNetClient() {
        return netClient;
    }

    public static class NetClient {
        public String get(String url, Set<Header> headers) throws Exception {
            return NetUtils.getString(url, headers);
        }

        public String post(String url, String json, Map<String, Object> postExtra, Set<Header> headers) throws Exception {
            RequestBody body;
            if (postExtra != null && !postExtra.isEmpty()) {
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, Object> part : postExtra.entrySet()) {
                    if (part.getValue() instanceof File) {
                        File file = (File) part.getValue();
                        multipart.addFormDataPart(part.getKey(), file.getName(),
                                RequestBody.create(CybezoOkHttpClient.OCTET_STREAM_MEDIA_TYPE, file));
                    } else {
                        multipart.addFormDataPart(part.getKey(), String.valueOf(part.getValue()));
                    }
                }
                body = multipart.build();
            } else {
                body = RequestBody.create(CybezoOkHttpClient.JSON_MEDIA_TYPE, json);
            }
            return NetUtils.postString(url, body, headers);
        }
    }
}
