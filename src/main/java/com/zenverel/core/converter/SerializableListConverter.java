/*
 * Turns a whole list into one String and back, delegating both directions to ConvertUtils.
 */
package com.zenverel.core.converter;

import com.zenverel.core.utils.ConvertUtils;

import java.util.List;

public class SerializableListConverter<T> {

    public String serialize(List<T> value) {
        return ConvertUtils.serialize(value);
    }

    public List<T> deserialize(String value) {
        return ConvertUtils.deserialize(value);
    }
}
