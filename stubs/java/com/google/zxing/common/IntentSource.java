// Stand-in for the barcode-scanner module's com.google.zxing.common.IntentSource (how the scan was started): the one source the app uses.
package com.google.zxing.common;

public enum IntentSource {
    NONE
}
