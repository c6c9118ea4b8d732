// Stand-in for the QDAS SDK's com.qihoo.sdk.report.common.HeaderUtils: keeps the report header per app key and whether the last event came straight from the app.
package com.qihoo.sdk.report.common;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class HeaderUtils {
    private static final Map<String, JSONObject> headers = new HashMap<>();
    private static volatile boolean directCall;

    public static void putHeader(String key, JSONObject header) {
        synchronized (headers) {
            headers.put(key, header);
        }
    }

    public static void setDirectCall(Context context, boolean direct) {
        directCall = direct;
    }
}
