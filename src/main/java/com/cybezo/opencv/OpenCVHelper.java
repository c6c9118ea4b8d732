package com.cybezo.opencv;

public class OpenCVHelper {
    public static void loadNativeLibrary() {
        System.loadLibrary("scan-lib");
    }


}
