package com.cybezo.decoder.pdf.listener;

/** Called when a link on a page is tapped. */
public interface OnHandlerLinkListener {

    /** A link to a URI. */
    void onLinkClicked(String uri);

    /** A link to a page of the document (0-based). */
    void onPageLinkClicked(int page);
}
