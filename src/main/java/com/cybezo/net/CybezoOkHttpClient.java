package com.cybezo.net;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cybezo.net.cookie.CybezoCookieJar;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Cybezo OKHttp client
 * includes the okhttpclient
 * the Builder
 * the CookieStorage
 * the client special config
 */


public class CybezoOkHttpClient {
    private static final String LOG_TAG = "CybezoOkHttpClient";
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType OCTET_STREAM_MEDIA_TYPE = MediaType.parse("application/octet-stream; charset=utf-8");
    static ArrayList<DynamicHeaders> dynamicHeaders = new ArrayList<>();
    protected static HashMap<String, Call> runningCalls = new HashMap<>();
    private static final CybezoCookieJar cookieJar = new CybezoCookieJar();

    public static void addDynamicHeaders(DynamicHeaders headers) {
        if (!dynamicHeaders.contains(headers)) {
            dynamicHeaders.add(headers);
        }
    }

    private static final Interceptor dynamicHeaderInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String requestPath = request.url().encodedPath();
            Request.Builder builder = request.newBuilder();
            for (DynamicHeaders dynamicHeader : dynamicHeaders) {
                if (dynamicHeader == null)
                    continue;
                boolean accept = true;
                for (String path : dynamicHeader.excludedPaths) {
                    if (requestPath.contains(path)) {
                        accept = false;
                        break;
                    }
                }
                for (Header header : dynamicHeader.headers) {
                    if ((accept || header.isAlwaysApplied()) && header.isValid())
                        builder.header(header.getName(), header.getValue());
                }
            }
            request = builder.build();
            return chain.proceed(request);
        }
    };

    private static OkHttpClient.Builder newClientBuilder(boolean retryOnFailure) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cookieJar(cookieJar)
                .retryOnConnectionFailure(retryOnFailure)
                .readTimeout(5 * 60 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(60 * 1000 * 3, TimeUnit.MILLISECONDS);
        return builder;
    }

    public static void initCookies(Context context) {
        cookieJar.init(context);
    }

    private static class OkHttpClientBuilder {
        private static OkHttpClient client = newClientBuilder(true)
                .proxySelector(ProxySelector.getDefault())
                .addInterceptor(dynamicHeaderInterceptor)
                .build();
    }

    public static OkHttpClient getClient() {
        return OkHttpClientBuilder.client;
    }

    public static void cancelCall(String tag) {
        Call call = runningCalls.get(tag);
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        runningCalls.remove(tag);
    }

    public static Response get2(String apiPath, Header header, Header... headers) throws IOException {
        return executeGet(apiPath, true, header, headers);
    }

    public static Response executeGet(String apiPath, boolean clearCall, Header header, Header... headers) throws IOException {
        Request.Builder builder = new Request.Builder()
                .tag(apiPath).url(apiPath)
                .get();
        if (header != null) {
            builder.addHeader(header.getName(), header.getValue());
        }
        addHeaders(builder, headers);

        final Call call = getClient().newCall(builder.build());
        runningCalls.put(apiPath, call);
        Response response = call.execute();
        if (clearCall) {
            runningCalls.remove(apiPath);
        }
        return response;
    }

    public static Response post2(String apiPath, RequestBody postBody, Header header, Header... headers) throws IOException {

        Request.Builder builder = new Request.Builder()
                .tag(apiPath)
                .url(apiPath)
                .post(postBody);
        if (header != null) {
            builder.addHeader(header.getName(), header.getValue());
        }
        addHeaders(builder, headers);

        final Call call = getClient().newCall(builder.build());
        runningCalls.put(apiPath, call);
        Response response = call.execute();
        runningCalls.remove(apiPath);
        return response;
    }


    private static void addHeaders(Request.Builder builder, Header... headers) {
        if (builder != null && headers != null && headers.length > 0) {
            for (Header header : headers) {
                if (header != null && header.isValid()) {
                    builder.addHeader(header.getName(), header.getValue());
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        cookieJar.clear(context);
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            CookieSyncManager.createInstance(context);
            CookieSyncManager.getInstance().sync();
        }
    }
}
