// Stand-in for PdfiumAndroid's com.shockwave.pdfium.PdfDocument, which is a handle on a document opened by native pdfium; this one holds an Apache PDFBox document.
package com.shockwave.pdfium;

import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

/** An open document. Only {@link PdfiumCore} reads or closes it. */
public class PdfDocument {

    final PDDocument document;
    final PDFRenderer renderer;
    /** The descriptor the document was read from, closed with the document. */
    ParcelFileDescriptor parcelFileDescriptor;

    PdfDocument(PDDocument document, ParcelFileDescriptor parcelFileDescriptor) {
        this.document = document;
        this.renderer = new PDFRenderer(document);
        this.parcelFileDescriptor = parcelFileDescriptor;
    }

    /** A link area on a page: it leads to a page of the document or to a URI. */
    public static class Link {
        private final RectF bounds;
        private final Integer destPageIdx;
        private final String uri;

        public Link(RectF bounds, Integer destPageIdx, String uri) {
            this.bounds = bounds;
            this.destPageIdx = destPageIdx;
            this.uri = uri;
        }

        /** The area in page coordinates (points, origin bottom left; top is above bottom). */
        public RectF getBounds() {
            return bounds;
        }

        /** The 0-based page the link goes to, or null. */
        public Integer getDestPageIdx() {
            return destPageIdx;
        }

        /** The URI the link opens, or null. */
        public String getUri() {
            return uri;
        }
    }
}
