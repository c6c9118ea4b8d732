package com.cybezo.decoder.pdf.listener;

import com.cybezo.decoder.pdf.source.AbsPdfFile;

/** Called once the document is open and laid out. */
public interface OnLoadCompleteListener {
    void loadComplete(AbsPdfFile pdfFile);
}
