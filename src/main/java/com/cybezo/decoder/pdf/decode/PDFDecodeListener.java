package com.cybezo.decoder.pdf.decode;

import com.shockwave.pdfium.PdfDocument;

public interface PDFDecodeListener {

    void onDocumentDecoded(PdfDocument document);

    void onDecodeError(Throwable t);
}
