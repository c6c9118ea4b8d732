/*
 * Callback that receives the AbsPdfFile whose loading has completed.
 */
package com.cybezo.decoder.pdf.listener;

import com.cybezo.decoder.pdf.source.AbsPdfFile;

public interface OnLoadCompleteListener {
    void loadComplete(AbsPdfFile pdfFile);
}
