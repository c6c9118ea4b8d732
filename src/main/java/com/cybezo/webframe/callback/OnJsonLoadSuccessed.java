/*
 * Receiver for the calls that Webpagecallback forwards from page JavaScript: JSON payloads,
 * external-browser requests and close requests.
 */
package com.cybezo.webframe.callback;

public interface OnJsonLoadSuccessed {
    void onJsonLoaded(String json);

    void onOpenInBrowser(String url);

    void onClose();
}
