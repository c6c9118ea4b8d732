package com.cybezo.net.scene;

import android.net.Uri;

import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class NetParams<T> {
    private final String url;
    private final boolean post;
    private final Map<String, Object> paramMap;
    private final Map<String, Object> body;
    private final Map<String, Object> postExtra;
    private final Class<T> resultClass;

    private NetParams(Builder builder, boolean post, Map<String, Object> paramMap, Map<String, Object> body,
                      Map<String, Object> postExtra, Class<T> resultClass) {
        this.post = post;
        this.paramMap = paramMap;
        this.body = body;
        this.postExtra = postExtra;
        this.resultClass = resultClass;
        NetUrl netUrl = new NetUrl(builder.baseUrl != null ? builder.baseUrl : ServiceConfig.getApiUrl());
        if (builder.apiVersion > 0) {
            netUrl.append("v" + builder.apiVersion);
        }
        String fullUrl = netUrl.append(builder.path.toString()).build();
        if (!post && !paramMap.isEmpty()) {
            Uri.Builder uri = Uri.parse(fullUrl).buildUpon();
            for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
                uri.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            fullUrl = uri.build().toString();
        }
        this.url = fullUrl;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getUrl() {
        return url;
    }

    public boolean isPost() {
        return post;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public Object getBody() {
        return body;
    }

    public Map<String, Object> getPostExtra() {
        return postExtra;
    }

    public Class<T> getResultClass() {
        return resultClass;
    }

    public static class Builder {
        String baseUrl;
        final StringBuilder path = new StringBuilder();
        int apiVersion = 1;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder path(String path) {
            this.path.append(path);
            return this;
        }

        public Builder pathId(long id) {
            path.append('/').append(id);
            return this;
        }

        public Builder apiVersion(int apiVersion) {
            this.apiVersion = apiVersion;
            return this;
        }

        public Builder withoutApiVersion() {
            return apiVersion(0);
        }

        /**
         * BaseHttpCall 只在持有 token 时发送 Auth-Token
         */
        public Builder withoutToken() {
            return this;
        }

        public Get.ParamsBuilder<Object> get() {
            return new Get.ParamsBuilder<>(this);
        }

        public Post.ParamsBuilder<Object> post() {
            return new Post.ParamsBuilder<>(this);
        }
    }

    public static class Get {
        public static class ParamsBuilder<T> {
            private final Builder builder;
            private final Map<String, Object> params = new LinkedHashMap<>();
            private Class<?> resultClass;

            ParamsBuilder(Builder builder) {
                this.builder = builder;
            }

            public ParamsBuilder<T> param(String key, Object value) {
                params.put(key, value);
                return this;
            }

            @SuppressWarnings("unchecked")
            public <R> ParamsBuilder<R> responseType(Class<R> resultClass) {
                this.resultClass = resultClass;
                return (ParamsBuilder<R>) this;
            }

            @SuppressWarnings("unchecked")
            public NetParams<T> build() {
                return new NetParams<>(builder, false, params, null, null, (Class<T>) resultClass);
            }
        }
    }

    public static class Post {
        public static class ParamsBuilder<T> {
            private final Builder builder;
            private final Map<String, Object> params = new LinkedHashMap<>();
            private final Map<String, Object> body = new LinkedHashMap<>();
            private final Map<String, Object> parts = new LinkedHashMap<>();
            private Class<?> resultClass;

            ParamsBuilder(Builder builder) {
                this.builder = builder;
            }

            public ParamsBuilder<T> path(String path) {
                builder.path(path);
                return this;
            }

            public ParamsBuilder<T> post() {
                return this;
            }

            public ParamsBuilder<T> param(String key, Object value) {
                params.put(key, value);
                return this;
            }

            public ParamsBuilder<T> bodyParam(String key, Object value) {
                body.put(key, value);
                return this;
            }

            public ParamsBuilder<T> part(String key, Object value) {
                parts.put(key, value);
                return this;
            }

            @SuppressWarnings("unchecked")
            public <R> ParamsBuilder<R> responseType(Class<R> resultClass) {
                this.resultClass = resultClass;
                return (ParamsBuilder<R>) this;
            }

            @SuppressWarnings("unchecked")
            public NetParams<T> build() {
                return new NetParams<>(builder, true, params, body, parts, (Class<T>) resultClass);
            }
        }
    }
}
