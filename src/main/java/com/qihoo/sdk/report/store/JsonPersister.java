package com.qihoo.sdk.report.store;

import android.content.Context;

import com.qihoo.sdk.report.common.Logger2;
import com.qihoo.sdk.report.common.Settings;
import com.qihoo.sdk.report.common.Persist;

import java.io.File;
import java.io.RandomAccessFile;

import org.json.JSONObject;

public final class JsonPersister {

    //=========================================================================
    // 静态
    //=========================================================================
    protected static boolean debug = false;

    private static JsonPersister instance = new JsonPersister();

    public static JsonPersister getInstance() {
        return instance;
    }

    //=========================================================================
    // 变量
    //=========================================================================

    protected String filePath;

    protected File file;

    protected JSONObject json;

    private JsonPersister() {

        loadFile(debug);
        if (json == null) {
            json = new JSONObject();
        }
    }

    private RandomAccessFile openFile() {
        if (filePath == null) {
            Context context = Settings.getContext();
            String appId = Logger2.getAppId(context);
            if (context != null && appId != null) {
                filePath = Persist.getDirectory(context) + "QHA_JSON_PERSISTER_" + appId;
            }
        }

        String filePath = this.filePath;
        if (filePath == null) {
            return null;
        }

        try {
            File file = this.file;
            if (file == null) {
                file = this.file = new File(filePath);
            }

            File parent = file.getParentFile();
            parent.mkdirs();

            return new RandomAccessFile(file, "rws");

        } catch (Throwable e) {
            logError(e);
        }

        return null;
    }

    private void loadFile(boolean clearEmpty) {

        RandomAccessFile rf = openFile();
        if (rf == null) {
            return;
        }

        String data;
        try {
            // An empty file leaves the current data untouched
            if (rf.length() <= 0) {
                return;
            }
            data = rf.readUTF();
        } catch (Throwable e) {
            logError(e);
            data = null;
        } finally {
            try {
                rf.close();
            } catch (Throwable e) {
            }
        }

        if (data != null && data.length() > 0) {
            try {
                json = new JSONObject(data);
            } catch (Throwable e) {
                logError(e);
            }

        } else if (clearEmpty) {
            json = null;
        }

        if (json == null) {
            json = new JSONObject();
        }
    }

    private boolean containsKey(String key) {
        if (debug) {
            loadFile(debug);
        }

        return json != null && json.has(key);
    }

    public final String getString(String key) {
        if (!containsKey(key))
            return null;
        try {

            return json.getString(key);
        } catch (Throwable e) {
            logError(e);
        }
        return null;
    }

    public final Long getLong(String key) {
        if (!containsKey(key))
            return null;
        try {

            return json.getLong(key);
        } catch (Throwable e) {
            logError(e);
        }
        return null;
    }

    public final JsonPersister put(String key, Object value) {
        if (json == null) {
            json = new JSONObject();
        }

        try {

            json.put(key, value);

            if (json == null)
                return this;

            RandomAccessFile rf = openFile();
            if (rf == null)
                return this;

            try {
                try {
                    rf.writeUTF(json.toString());

                } catch (Throwable e) {
                    logError(e);
                }
            } finally {
                try {
                    rf.close();
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
            logError(e);
        }

        return this;
    }

    private static void logError(Throwable e) {
        Logger2.logError("QHA_JSON_PERSISTER", "", e);

        if (debug) {
            throw new RuntimeException(e);
        }
    }
}
