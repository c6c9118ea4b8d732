package com.cybezo.decoder.pdf.decode;

import android.os.AsyncTask;

import com.cybezo.decoder.pdf.source.DocumentSource;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

public class DecodingAsyncTask extends AsyncTask<Void, Void, Throwable> {

    private boolean cancelled;

    private PDFDecodeListener listener;

    private DocumentSource source;

    private String password;

    private PdfDocument document;
    private PdfiumCore pdfiumCore;

    public DecodingAsyncTask(DocumentSource source, String password, PDFDecodeListener listener, PdfiumCore pdfiumCore) {
        this.source = source;
        this.cancelled = false;
        this.listener = listener;
        this.password = password;
        this.pdfiumCore = pdfiumCore;
    }

    @Override
    protected Throwable doInBackground(Void... params) {
        try {
            document = source.createDocument(pdfiumCore, password);

        } catch (Throwable t) {
            return t;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Throwable t) {
        deliverResult(t);
    }

    protected void deliverResult(Throwable t) {
        if (t != null) {
            listener.onDecodeError(t);
        } else {
            if (!cancelled) {
                listener.onDocumentDecoded(document);
            }
        }
    }

    @Override
    protected void onCancelled() {
        cancelled = true;
    }
}
