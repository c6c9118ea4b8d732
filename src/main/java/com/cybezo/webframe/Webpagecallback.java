/*
 * Bridge object for page JavaScript: each annotated method passes its argument to one
 * OnJsonLoadSuccessed callback. The five data methods all feed onJsonLoaded, so the receiver must
 * tell them apart by the JSON content itself. openInBrowser and close map to their own callbacks.
 * The WebView calls these methods on its own background thread, not the UI thread.
 */
package com.cybezo.webframe;

import android.webkit.JavascriptInterface;

import com.cybezo.webframe.callback.OnJsonLoadSuccessed;

public class Webpagecallback {
    /**
     * May be null; every method then becomes a no-op.
     */
    private OnJsonLoadSuccessed callback;

    public Webpagecallback(OnJsonLoadSuccessed onJsonLoadSuccessed) {
        callback = onJsonLoadSuccessed;
    }

    @JavascriptInterface
    public void saveAccessToken(String json) {
        if (callback != null)
            callback.onJsonLoaded(json);
    }

    @JavascriptInterface
    public void login(String json) {
        if (callback != null)
            callback.onJsonLoaded(json);
    }

    @JavascriptInterface
    public void updateEmail(String json) {
        if (callback != null)
            callback.onJsonLoaded(json);
    }

    @JavascriptInterface
    public void updatePhone(String json) {
        if (callback != null)
            callback.onJsonLoaded(json);
    }

    @JavascriptInterface
    public void loginExpired(String json) {
        if (callback != null)
            callback.onJsonLoaded(json);
    }

    @JavascriptInterface
    public void openInBrowser(String url) {
        if (callback != null)
            callback.onOpenInBrowser(url);
    }

    @JavascriptInterface
    public void close() {
        if (callback != null)
            callback.onClose();
    }
}
