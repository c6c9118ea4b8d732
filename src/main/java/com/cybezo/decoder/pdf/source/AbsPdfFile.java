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

/**
 * An open PDF document, shared by a viewer, its thumbnail bar and its thumbnail grid, which
 * render from their own threads. Page sizes are read once, when it is made; rendering after
 * {@link #dispose()} fails with a {@link PageRenderingException}.
 */
public class AbsPdfFile {

    private final PdfiumCore core;
    private final PdfDocument document;
    private final Size[] pageSizes;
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

    /** The page's size in pixels at the display's density. */
    public Size getPageSize(int page) {
        return pageSizes[page];
    }

    /** The page scaled to {@code height} pixels high: (0, 0, width, height). */
    public Rect getPageBounds(int page, int height) {
        Size size = pageSizes[page];
        int width = Math.max(1, Math.round(size.getWidth() * (float) height / size.getHeight()));
        return new Rect(0, 0, width, height);
    }

    /** Readies a page for rendering. */
    public synchronized void openPage(int page) throws PageRenderingException {
        checkOpen(page);
        try {
            core.openPage(document, page);
        } catch (RuntimeException e) {
            throw new PageRenderingException(page, e);
        }
    }

    /** Renders the whole page to fill the bitmap. */
    public void renderPageBitmap(Bitmap bitmap, int page, boolean annotation) throws PageRenderingException {
        renderPageBitmap(bitmap, page, 0, 0, bitmap.getWidth(), bitmap.getHeight(), annotation);
    }

    /**
     * Renders the page drawn at size {@code width x height} with its top left at ({@code x},
     * {@code y}) of the bitmap: a negative x or y renders a part of a page larger than the bitmap.
     */
    public synchronized void renderPageBitmap(Bitmap bitmap, int page, int x, int y, int width, int height,
                                              boolean annotation) throws PageRenderingException {
        checkOpen(page);
        try {
            core.renderPageBitmap(document, bitmap, page, x, y, width, height, annotation);
        } catch (RuntimeException e) {
            throw new PageRenderingException(page, e);
        }
    }

    /** The page's links to pages and URIs; their bounds are in page coordinates. */
    public synchronized List<PdfDocument.Link> getPageLinks(int page) {
        if (disposed) {
            return Collections.emptyList();
        }
        return core.getPageLinks(document, page);
    }

    /** Where a link's bounds lie when the page is drawn in {@code pageArea} (view coordinates). */
    public synchronized RectF mapRectToDevice(int page, Rect pageArea, RectF bounds) {
        if (disposed) {
            return new RectF();
        }
        return core.mapRectToDevice(document, page, pageArea.left, pageArea.top, pageArea.width(),
                pageArea.height(), 0, bounds);
    }

    /** Closes the document. */
    public synchronized void dispose() {
        if (!disposed) {
            disposed = true;
            core.closeDocument(document);
        }
    }

    private void checkOpen(int page) throws PageRenderingException {
        if (disposed) {
            throw new PageRenderingException(page, new IllegalStateException("document closed"));
        }
        if (page < 0 || page >= pageSizes.length) {
            throw new PageRenderingException(page, new IndexOutOfBoundsException("no page " + page));
        }
    }
}
