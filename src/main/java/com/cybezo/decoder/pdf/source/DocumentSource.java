/*
 * Factory that opens a PdfDocument with PdfiumCore and a password, possibly throwing IOException.
 */
package com.cybezo.decoder.pdf.source;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.IOException;

public interface DocumentSource {

    PdfDocument createDocument(PdfiumCore core, String password) throws IOException;
}
