// Stand-in for the HP Mobile Print SDK (com.hp.mss.hpprint), which no registry serves and which
// drives a printer, a device: the members the app calls. Writes a copy of a password-protected
// PDF without its password (with Apache PDFBox, as the pdfium stand-in does), reporting its pages.
package com.hp.mss.hpprint;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;
import java.io.IOException;

public class PrinterManager {

    public interface OnUpdateListener {
        void onUpdate(int processed, int maxValue);
    }

    private volatile boolean cancelled;

    public void removePassword(String sourcePath, String destPath, String password, OnUpdateListener listener) throws IOException {
        try (PDDocument document = Loader.loadPDF(new File(sourcePath), password == null ? "" : password)) {
            int count = document.getNumberOfPages();
            for (int i = 0; i < count; i++) {
                if (cancelled) {
                    throw new IOException("cancelled");
                }
                if (listener != null) {
                    listener.onUpdate(i + 1, count);
                }
            }
            document.setAllSecurityToBeRemoved(true);
            document.save(new File(destPath));
        }
    }

    public void cancel() {
        cancelled = true;
    }
}
