/*
 * Callback taking the new page index and the total page count.
 */
package com.cybezo.decoder.pdf.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
