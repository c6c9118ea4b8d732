package com.cybezo.decoder.pdf.listener;

/** Called when a page cannot be rendered, or with page -1 when the document cannot be opened. */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable error);
}
