/*
 * Wraps an open PdfiumCore document. The constructor reads every page size once, and the page
 * count and page sizes are then answered from that cache. Opening pages, rendering, link lookup
 * and coordinate mapping are serialized on this object's monitor. Once dispose has closed the
 * document, render calls throw PageRenderingException, and link and mapping calls return empty
 * results, so these methods stop handing the closed document to PdfiumCore.
 */
package com.cybezo.decoder.pdf.source;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.cybezo.decoder.pdf.exception.PageRenderingException;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import java.util.Collections;
import java.util.List;

public class AbsPdfFile {

    private final PdfiumCore core;
    private final PdfDocument document;
    /**
     * Filled only in the constructor and never reassigned, so its length is the page count and it
     * is read without locking.
     */
    private final Size[] pageSizes;
    /**
     * Set once by dispose and checked under the monitor before each native call.
     */
    private boolean disposed;

    public AbsPdfFile(PdfiumCore core, PdfDocument document) {
        this.core = core;
        this.document = document;
        pageSizes = new Size[core.getPageCount(document)];
        for (int i = 0; i < pageSizes.length; i++) {
            pageSizes[i] = core.getPageSize(document, i);
        }
    }

    public int getPageCount() {
        return pageSizes.length;
    }

    public Size getPageSize(int page) {
        return pageSizes[page];
    }

    /**
     * Scales the page to the given height while keeping its aspect ratio. For example, a 600x800
     * page at height 400 gets width round(600*400/800) = 300. The width is kept at least 1.
     */
    public Rect getPageBounds(int page, int height) {
        Size size = pageSizes[page];
        int width = Math.max(1, Math.round(size.getWidth() * (float) height / size.getHeight()));
        return new Rect(0, 0, width, height);
    }

    /**
     * Runtime failures from PdfiumCore are rethrown as PageRenderingException carrying the page
     * index.
     */
    public synchronized void openPage(int page) throws PageRenderingException {
        checkOpen(page);
        try {
            core.openPage(document, page);
        } catch (RuntimeException e) {
            throw new PageRenderingException(page, e);
        }
    }

    /**
     * Renders the page into the whole bitmap area through the synchronized overload.
     */
    public void renderPageBitmap(Bitmap bitmap, int page, boolean annotation) throws PageRenderingException {
        renderPageBitmap(bitmap, page, 0, 0, bitmap.getWidth(), bitmap.getHeight(), annotation);
    }

    public synchronized void renderPageBitmap(Bitmap bitmap, int page, int x, int y, int width, int height,
                                              boolean annotation) throws PageRenderingException {
        checkOpen(page);
        try {
            core.renderPageBitmap(document, bitmap, page, x, y, width, height, annotation);
        } catch (RuntimeException e) {
            throw new PageRenderingException(page, e);
        }
    }

    public synchronized List<PdfDocument.Link> getPageLinks(int page) {
        if (disposed) {
            return Collections.emptyList();
        }
        return core.getPageLinks(document, page);
    }

    /**
     * Maps page-space bounds into the pixel area pageArea with rotation 0. After dispose it
     * returns an empty RectF.
     */
    public synchronized RectF mapRectToDevice(int page, Rect pageArea, RectF bounds) {
        if (disposed) {
            return new RectF();
        }
        return core.mapRectToDevice(document, page, pageArea.left, pageArea.top, pageArea.width(),
                pageArea.height(), 0, bounds);
    }

    /**
     * Idempotent: the document is closed only on the first call.
     */
    public synchronized void dispose() {
        if (!disposed) {
            disposed = true;
            core.closeDocument(document);
        }
    }

    /**
     * Rejects use after dispose and any page outside 0..count-1. Both cases throw
     * PageRenderingException with an explanatory cause.
     */
    private void checkOpen(int page) throws PageRenderingException {
        if (disposed) {
            throw new PageRenderingException(page, new IllegalStateException("document closed"));
        }
        if (page < 0 || page >= pageSizes.length) {
            throw new PageRenderingException(page, new IndexOutOfBoundsException("no page " + page));
        }
    }
}
