// Stand-in for the HP Mobile Print SDK (com.hp.mss.hpprint), which no registry serves and which
// drives a printer, a device: the members the app calls. A PDF document to print.
package com.hp.mss.hpprint.model;

import com.hp.mss.hpprint.model.asset.PDFAsset;

public class PDFPrintItem extends PrintItem {

    public PDFPrintItem(ScaleType scaleType, PDFAsset asset) {
        super(scaleType, asset);
    }

    public PDFAsset getPdfAsset() {
        return (PDFAsset) getAsset();
    }
}
