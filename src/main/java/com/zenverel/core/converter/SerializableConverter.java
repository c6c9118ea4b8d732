/*
 * Turns a value into a String and back, delegating both directions to ConvertUtils.
 */
package com.zenverel.core.converter;

import com.zenverel.core.utils.ConvertUtils;

public class SerializableConverter<T> {

    public String serialize(T value) {
        return ConvertUtils.serialize(value);
    }

    public T deserialize(String value) {
        return ConvertUtils.deserialize(value);
    }
}
