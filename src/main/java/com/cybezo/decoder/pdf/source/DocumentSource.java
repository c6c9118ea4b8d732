package com.cybezo.decoder.pdf.source;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

/** Where a document is read from. */
public interface DocumentSource {

    /** Opens the document; called off the main thread. */
    PdfDocument createDocument(PdfiumCore core, String password) throws IOException;
}
