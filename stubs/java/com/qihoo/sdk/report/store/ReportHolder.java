// Stand-in for the QDAS SDK's com.qihoo.sdk.report.store.ReportHolder, the record database: here the records are kept in memory.
package com.qihoo.sdk.report.store;

import android.content.Context;

import com.qihoo.sdk.report.QHConfig;
import com.qihoo.sdk.report.QHStatAgent.DataUploadLevel;
import com.qihoo.sdk.report.common.Logger2;
import com.qihoo.sdk.report.config.ControlFlag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReportHolder implements ReportSink {

    public static final class Record {
        public final String key;
        public final String type;
        public final String sampling;
        public final JSONObject data;
        public final long time;
        public final DataUploadLevel level;

        Record(String key, String type, String sampling, JSONObject data, long time, DataUploadLevel level) {
            this.key = key;
            this.type = type;
            this.sampling = sampling;
            this.data = data;
            this.time = time;
            this.level = level;
        }
    }

    private static final ReportHolder instance = new ReportHolder();

    private Context appContext;
    private final List<Record> records = new ArrayList<>();
    private final Map<String, ControlFlag> controlFlags = new HashMap<>();
    private final Map<String, String> strings = new HashMap<>();

    public static synchronized void init(Context context) {
        if (instance.appContext == null && context != null) {
            instance.appContext = context.getApplicationContext();
        }
    }

    public static ReportSink getInstance() {
        return instance;
    }

    public synchronized List<Record> getRecords() {
        return new ArrayList<>(records);
    }

    private synchronized void add(Record record) {
        records.add(record);
        Logger2.log("ReportHolder", record.type + " " + record.key + ": " + record.data);
    }

    @Override
    public void reportTyped(Context context, String key, String type, JSONObject object, DataUploadLevel level) {
        add(new Record(key, type, null, object, System.currentTimeMillis(), level));
    }

    @Override
    public void reportAtTime(Context context, String key, JSONObject object, long reportTime, DataUploadLevel level) {
        add(new Record(key, "timed", null, object, reportTime, level));
    }

    @Override
    public synchronized void setControlFlag(Context context, String key, ControlFlag flag) {
        controlFlags.put(key, flag);
    }

    @Override
    public void flush() {
        Logger2.log("ReportHolder", "flush: " + getRecords().size() + " records in memory");
    }

    @Override
    public boolean checkPolicy(Context context) {
        return QHConfig.isUploadDisabled(context);
    }

    @Override
    public synchronized boolean isInitialized() {
        return appContext != null;
    }

    @Override
    public synchronized void putString(Context appCon, String aValue, String bValue) {
        strings.put(aValue, bValue);
    }

    @Override
    public byte[] loadBytes(Context context) {
        JSONArray array = new JSONArray();
        for (Record record : getRecords()) {
            try {
                JSONObject json = new JSONObject();
                json.put("key", record.key);
                json.put("type", record.type);
                json.put("sampling", record.sampling);
                json.put("time", record.time);
                json.put("level", record.level == null ? null : record.level.name());
                json.put("data", record.data);
                array.put(json);
            } catch (JSONException e) {
                Logger2.logError("ReportHolder", "loadBytes", e);
            }
        }
        return array.toString().getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public void reportException(Context context, String key, String type, String sampling,
                                JSONObject object, DataUploadLevel dataUploadLevel) {
        add(new Record(key, type, sampling, object, System.currentTimeMillis(), dataUploadLevel));
    }

    @Override
    public synchronized void shutdown() {
        records.clear();
        appContext = null;
    }
}
