// Stand-in for Facebook Conceal, whose native crypto cannot load on this host: the members the app calls.
package com.facebook.android.crypto.keychain;

public class AndroidCryptoLibrary {
}
