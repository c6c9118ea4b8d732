/*
 * Carries everything a pager needs to open and show one PDF: the document source, password, start
 * page, annotation and spacing options, and the listeners. Setters return this, so calls chain
 * into one expression. The call methods are how the viewing code notifies the host, and each does
 * nothing when its listener is missing. Unset fields keep Java defaults: page 0, annotations off,
 * spacing 0 and no password.
 */
package com.cybezo.decoder.pdf;

import android.view.MotionEvent;

import com.cybezo.decoder.pdf.listener.OnHandlerLinkListener;
import com.cybezo.decoder.pdf.listener.OnLoadCompleteListener;
import com.cybezo.decoder.pdf.listener.OnPageChangeListener;
import com.cybezo.decoder.pdf.listener.OnPageErrorListener;
import com.cybezo.decoder.pdf.listener.OnTapListener;
import com.cybezo.decoder.pdf.navigation.ScrollHandle;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.pdf.source.DocumentSource;

public class Configurator {

    private final DocumentSource documentSource;
    private String password;
    private int defaultPage;
    private boolean annotationEnabled;
    private int spacingDp;
    private ScrollHandle scrollHandle;
    private OnPageChangeListener onPageChangeListener;
    private OnPageErrorListener onPageErrorListener;
    private OnTapListener onTapListener;
    private OnHandlerLinkListener linkHandler;
    private OnLoadCompleteListener onLoadCompleteListener;

    public Configurator(DocumentSource documentSource) {
        this.documentSource = documentSource;
    }

    /**
     * The pager clamps this value to the document's page range, so an out-of-range value opens the
     * nearest end page rather than failing.
     */
    public Configurator setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
        return this;
    }

    /** The document's password (a preview's category carries it); null or "" for none. */
    public Configurator setCategory(String password) {
        this.password = password;
        return this;
    }

    public Configurator setAnnotationEnabled(boolean annotationEnabled) {
        this.annotationEnabled = annotationEnabled;
        return this;
    }

    public Configurator setScrollHandle(ScrollHandle scrollHandle) {
        this.scrollHandle = scrollHandle;
        return this;
    }

    public Configurator setSpacing(int spacingDp) {
        this.spacingDp = spacingDp;
        return this;
    }

    public Configurator setOnPageChangeListener(OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
        return this;
    }

    public Configurator setOnPageErrorListener(OnPageErrorListener listener) {
        this.onPageErrorListener = listener;
        return this;
    }

    public Configurator setOnTapListener(OnTapListener listener) {
        this.onTapListener = listener;
        return this;
    }

    public Configurator setLinkHandler(OnHandlerLinkListener linkHandler) {
        this.linkHandler = linkHandler;
        return this;
    }

    public Configurator setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        this.onLoadCompleteListener = listener;
        return this;
    }

    public DocumentSource getDocumentSource() {
        return documentSource;
    }

    public String getPassword() {
        return password;
    }

    public int getDefaultPage() {
        return defaultPage;
    }

    public boolean isAnnotationEnabled() {
        return annotationEnabled;
    }

    public int getSpacing() {
        return spacingDp;
    }

    public void callOnLoadComplete(AbsPdfFile pdfFile) {
        if (onLoadCompleteListener != null) {
            onLoadCompleteListener.loadComplete(pdfFile);
        }
    }

    /**
     * page is zero-based, like the pager's positions, so the third of ten pages arrives as 2 with
     * pageCount 10. The scroll handle, if any, is moved first, and then the listener is told.
     */
    public void callOnPageChange(int page, int pageCount) {
        if (scrollHandle != null) {
            scrollHandle.setCurrentPage(page);
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page, pageCount);
        }
    }

    /**
     * The pager passes page -1 for errors that concern the whole document, such as failing to open
     * it.
     */
    public void callOnPageError(int page, Throwable error) {
        if (onPageErrorListener != null) {
            onPageErrorListener.onPageError(page, error);
        }
    }

    /**
     * Returns false when no listener is set, so the tap counts as unhandled; otherwise returns the
     * listener's answer.
     */
    public boolean callOnTap(MotionEvent e) {
        return onTapListener != null && onTapListener.onTap(e);
    }

    /**
     * Links that carry a URI come here; links to another page of the same document go to
     * callOnPageLinkClicked. Both need a link handler to be set.
     */
    public void callOnLinkClicked(String uri) {
        if (linkHandler != null) {
            linkHandler.onLinkClicked(uri);
        }
    }

    public void callOnPageLinkClicked(int page) {
        if (linkHandler != null) {
            linkHandler.onPageLinkClicked(page);
        }
    }
}
