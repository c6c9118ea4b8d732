/*
 * Opens a PDF for PdfiumCore from a Uri. File URIs and URIs without a scheme are opened read-only
 * straight from their path; any other scheme goes through the content resolver.
 */
package com.cybezo.decoder.pdf.source;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class UriSource implements DocumentSource {

    private final Context context;
    private final Uri uri;

    public UriSource(Context context, Uri uri) {
        // Keeps the application context rather than the given one. A null context is stored as
        // null and only fails later, for non-file URIs.
        this.context = context == null ? null : context.getApplicationContext();
        this.uri = uri;
    }

    @Override
    public PdfDocument createDocument(PdfiumCore core, String password) throws IOException {
        String scheme = uri.getScheme();
        ParcelFileDescriptor fd;
        if (scheme == null || "file".equals(scheme)) {
            fd = ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        } else {
            fd = context.getContentResolver().openFileDescriptor(uri, "r");
        }
        // openFileDescriptor may return null, which is turned into FileNotFoundException naming
        // the URI.
        if (fd == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return core.newDocument(fd, password);
    }
}
