/*
 * Callback taking a page index and the error raised for it.
 */
package com.cybezo.decoder.pdf.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable error);
}
