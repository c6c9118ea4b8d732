/*
 * Partial OnJsonLoadSuccessed that is bound to an Activity. It opens links requested by the page
 * in an external viewer and finishes the activity when the page asks to close. Subclasses supply
 * onJsonLoaded. Both implemented methods can be called from the WebView's bridge thread.
 */
package com.cybezo.webframe.callback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cybezo.model.json.JSON;
import com.google.gson.JsonObject;

public abstract class OnJsLoadSuccessWithContext implements OnJsonLoadSuccessed {
    public final Activity activity;

    public OnJsLoadSuccessWithContext(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpenInBrowser(String url) {
        try {
            JsonObject jsonObject = JSON.parseObject(url);
            if (jsonObject.has("url")) {
                String link = jsonObject.get("url").getAsString();
                if (!TextUtils.isEmpty(link)) {
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(link));
                    activity.startActivity(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose() {
        // Bridge calls arrive off the UI thread, so finish is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
