// Stand-in for the QDAS SDK's com.qihoo.sdk.report.common.EventBuilder: turns a custom event into the JSON record the store keeps.
package com.qihoo.sdk.report.common;

import android.content.Context;

import com.qihoo.sdk.report.AbTestTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class EventBuilder {

    public static JSONObject build(Context context, String eventId, String label, Map<String, Object> attributes,
                                   int count, String extra, AbTestTag abTestTag, long time) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", eventId);
        json.put("time", time);
        json.put("count", count);
        if (label != null) {
            json.put("label", label);
        }
        if (attributes != null && !attributes.isEmpty()) {
            json.put("attributes", new JSONObject(attributes));
        }
        if (extra != null) {
            json.put("extra", extra);
        }
        if (abTestTag != null) {
            json.put("abtest", abTestTag.toString());
        }
        return json;
    }
}
