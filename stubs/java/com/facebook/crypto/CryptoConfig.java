// Stand-in for Facebook Conceal, whose native crypto cannot load on this host: the members the app calls.
package com.facebook.crypto;

public enum CryptoConfig {
    KEY_128(16);

    public final int keyLength;

    CryptoConfig(int keyLength) {
        this.keyLength = keyLength;
    }
}
