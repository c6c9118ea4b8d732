package com.cybezo.decoder.pdf.listener;

/** Called when another page becomes the current one. */
public interface OnPageChangeListener {

    /**
     * @param page      the current page, 0-based
     * @param pageCount the number of pages
     */
    void onPageChanged(int page, int pageCount);
}
