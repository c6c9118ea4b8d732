// Stand-in for Facebook Conceal, whose native crypto cannot load on this host: the members the app calls.
package com.facebook.android.crypto.keychain;

/** The cipher itself comes from javax.crypto here. */
public class AndroidCryptoLibrary {
}
