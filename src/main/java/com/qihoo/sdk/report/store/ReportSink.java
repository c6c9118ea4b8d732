package com.qihoo.sdk.report.store;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.config.ControlFlag;

import org.json.JSONObject;

/**
 * 内部存储接口
 */
public interface ReportSink {

    void reportTyped(Context context, String key, String type, JSONObject object, DataUploadLevel level);

    void reportAtTime(Context context, String key, JSONObject object, long reportTime, DataUploadLevel level);

    void setControlFlag(Context context, String key, ControlFlag flag);

    void flush();

    boolean checkPolicy(Context context);

    boolean isInitialized();

    void putString(Context appCon, String aValue, String bValue);

    byte[] loadBytes(Context context);

    void reportException(Context context, String key, String type, String sampling,
                         JSONObject object, DataUploadLevel dataUploadLevel);

    void shutdown();
}
