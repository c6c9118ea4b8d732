// Stand-in for the HP Mobile Print SDK (com.hp.mss.hpprint), which no registry serves and which
// drives a printer, a device: the members the app calls. A PDF document given by its uri.
package com.hp.mss.hpprint.model.asset;

import android.net.Uri;

public class PDFAsset {
    private final Uri uri;
    private final boolean deleteAfterPrint;

    public PDFAsset(Uri uri, boolean deleteAfterPrint) {
        this.uri = uri;
        this.deleteAfterPrint = deleteAfterPrint;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isDeleteAfterPrint() {
        return deleteAfterPrint;
    }
}
