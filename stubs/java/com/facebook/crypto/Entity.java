// Stand-in for Facebook Conceal, whose native crypto cannot load on this host: the members the app calls.
package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

public class Entity {
    final byte[] bytes;

    private Entity(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Entity utf16(String name) {
        return new Entity(name.getBytes(StandardCharsets.UTF_16));
    }
}
