/*
 * Callbacks for a tapped link: an external URI or a page index.
 */
package com.cybezo.decoder.pdf.listener;

public interface OnHandlerLinkListener {

    void onLinkClicked(String uri);

    void onPageLinkClicked(int page);
}
