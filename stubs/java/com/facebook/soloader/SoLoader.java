// Stand-in for Facebook's SoLoader, which loads Android native libraries: there are none to load on this host.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
