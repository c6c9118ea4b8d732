// Stand-in for the HP Mobile Print SDK (com.hp.mss.hpprint), which no registry serves and which
// drives a printer, a device: the members the app calls. A picture to print.
package com.hp.mss.hpprint.model;

import com.hp.mss.hpprint.model.asset.ImageAsset;

public class ImagePrintItem extends PrintItem {

    public ImagePrintItem(ScaleType scaleType, ImageAsset asset) {
        super(scaleType, asset);
    }

    public ImageAsset getImageAsset() {
        return (ImageAsset) getAsset();
    }
}
