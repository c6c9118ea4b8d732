// Stand-in for the HP Mobile Print SDK (com.hp.mss.hpprint), which no registry serves and which
// drives a printer, a device: the members the app calls. A print item keeps its scale type and asset.
package com.hp.mss.hpprint.model;

public abstract class PrintItem {

    public enum ScaleType {
        CENTER, CROP, FIT, TOP_LEFT
    }

    private final ScaleType scaleType;
    private final Object asset;

    protected PrintItem(ScaleType scaleType, Object asset) {
        this.scaleType = scaleType;
        this.asset = asset;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public Object getAsset() {
        return asset;
    }
}
