/*
 * Converts a value to and from a Base64 string of its Java serialization through ConvertUtils;
 * null stays null.
 */
package com.zenverel.core.converter;

import com.zenverel.core.utils.ConvertUtils;

/**
 * 把 Serializable 的字段存为字符串列
 */
public class SerializableConverter<T> {

    public String serialize(T value) {
        return ConvertUtils.serialize(value);
    }

    public T deserialize(String value) {
        return ConvertUtils.deserialize(value);
    }
}
