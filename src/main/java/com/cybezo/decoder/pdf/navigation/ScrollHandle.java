package com.cybezo.decoder.pdf.navigation;

/**
 * Handler for scrolling between pages
 */

public interface ScrollHandle {

    void setCurrentPage(int page);

}
