/*
 * Page lifecycle events raised by WebPage: started, title received, finished with title, and load
 * errors.
 */
package com.cybezo.webframe.callback;

public interface OnPageLoadStateChanged {
    void onPageStarted();

    void onPageFinished(String title);

    void onReceivedError();

    void onReceivedTitle(String title);

}
