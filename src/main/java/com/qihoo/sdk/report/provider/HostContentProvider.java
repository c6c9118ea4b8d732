/*
 * Receives analytics records from other processes through the content-provider update call and
 * passes them to the report store. Callers pack a record into ContentValues under dataName,
 * appkey, header, level and record-specific fields. update parses the JSON strings and stores the
 * header under the appkey. It then initialises the report holder and forwards the record at the
 * requested upload level. Query, insert, delete and getType do no work, so update is the only path
 * that carries data.
 */
package com.qihoo.sdk.report.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.common.HeaderUtils;
import com.qihoo.sdk.report.common.Logger2;
import com.qihoo.sdk.report.store.ReportHolder;
import com.qihoo.sdk.report.store.ReportSink;

import org.json.JSONObject;

public class HostContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // No setup happens at creation; update initialises the report holder on each call instead.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns -1 rather than a row count, because nothing is kept here to delete.
        return -1;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Synchronized so records from concurrent callers are parsed and forwarded one at a time.
        // Returns 1 when a record is accepted and -1 on failure. A missing dataName throws on
        // equals and lands in the outer catch. An exception inside a branch is logged and falls
        // through to the final return.
        try {
            Logger2.log("HostContentProvider", "匹配成功");
            String dataName = values.getAsString("dataName");
            String key = values.getAsString("appkey");
            // Header-only record: the long under type is passed to reportAtTime as the time. The
            // level string must match a DataUploadLevel constant name, otherwise valueOf throws
            // and the call returns -1.
            if (dataName.equals("header")) {
                try {
                    // Unboxing throws when type is absent or not convertible to a long, which also
                    // ends in -1.
                    long time = values.getAsLong("type");
                    String header = values.getAsString("header");
                    String mLevel = values.getAsString("level");
                    JSONObject mHeader = new JSONObject(header);
                    // In every branch, init runs before getInstance so the holder is set up with
                    // this context before use.
                    ReportHolder.init(getContext());
                    ReportSink sink = ReportHolder.getInstance();
                    // The parsed header is stored under the appkey before the record itself is
                    // reported.
                    HeaderUtils.putHeader(key, mHeader);
                    sink.reportAtTime(getContext(), key, mHeader, time, QHStatAgent.DataUploadLevel.valueOf(mLevel));
                    return 1;
                } catch (Throwable ex) {
                    Logger2.logError("HostContentProvider", "", ex);
                }
            } else if (dataName.equals("sessionArray")) {
                try {
                    String header = values.getAsString("header");
                    String mLevel = values.getAsString("level");
                    String type = values.getAsString("type");
                    String item = values.getAsString("item");
                    String sessionId = values.getAsString("sessionId");
                    JSONObject mHeader = new JSONObject(header);
                    HeaderUtils.putHeader(key, mHeader);
                    JSONObject mItem = new JSONObject(item);
                    ReportHolder.init(getContext());
                    ReportHolder.getInstance().reportException(getContext(), key, type, sessionId, mItem, QHStatAgent.DataUploadLevel.valueOf(mLevel));
                    Logger2.checkUpload(getContext(), false);
                    return 1;
                } catch (Throwable ex) {
                    Logger2.logError("HostContentProvider", "", ex);
                }
            } else if (dataName.equals("array")) {
                try {
                    String header = values.getAsString("header");
                    String mLevel = values.getAsString("level");
                    // Typed records read their type from dataType rather than type as the session
                    // branch does, and go to reportTyped.
                    String type = values.getAsString("dataType");
                    String item = values.getAsString("item");
                    JSONObject mHeader = new JSONObject(header);
                    HeaderUtils.putHeader(key, mHeader);
                    JSONObject mItem = new JSONObject(item);
                    ReportHolder.init(getContext());
                    ReportHolder.getInstance().reportTyped(getContext(), key, type, mItem, QHStatAgent.DataUploadLevel.valueOf(mLevel));
                    Logger2.checkUpload(getContext(), false);
                    return 1;
                } catch (Throwable ex) {
                    Logger2.logError("HostContentProvider", "", ex);
                }
            } else if (!dataName.equals("package")) {
                return 1;
            }
        } catch (Throwable e) {
            Logger2.logError("HostContentProvider", "", e);
        }
        return -1;
    }
}
