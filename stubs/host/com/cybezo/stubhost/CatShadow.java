// Stand-in for the app's native library black-cat (libblack-cat.so, built for the device) under Robolectric (the host here):
// com.cybezo.security.Cat loads it to decrypt the secrets kept in the resources; here nothing is loaded and the secret's
// bytes are taken as they are, so a secret reads as its base64 text decodes.
package com.cybezo.stubhost;

import android.content.Context;

import com.cybezo.security.Cat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Cat.class, isInAndroidSdk = false)
public class CatShadow {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static byte[] d(Context context, byte[] data) {
        return data;
    }
}
