/*
 * Converts a JSON string into an instance of the requested class.
 */
package com.cybezo.net.scene;

public interface JSONConvert {
    <T> T fromJson(String str, Class<T> clazz);
}
