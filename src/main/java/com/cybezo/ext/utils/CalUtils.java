/*
 * Small hashing, list and conversion helpers.
 */
package com.cybezo.ext.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CalUtils {

    public static int hash(long value) {
        // Folds the high 32 bits into the low ones, giving the same result as Long.hashCode.
        return (int) (value ^ (value >>> 32));
    }

    public static int hash(boolean value) {
        // Uses the same constants as Boolean.hashCode.
        return value ? 1231 : 1237;
    }

    public static int hash(String value) {
        return value == null ? 0 : value.hashCode();
    }

    public static <T> List<T> intersection(List<T> list, Collection<?> other) {
        List<T> result = new ArrayList<>();
        for (T t : list) {
            // Keeps the order and duplicates of list; membership is decided by other.contains.
            if (other.contains(t)) {
                result.add(t);
            }
        }
        return result;
    }

    public static long[] toLongArray(Long[] values) {
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            // Unboxing throws NullPointerException on a null element.
            result[i] = values[i];
        }
        return result;
    }

    public static byte[] toBytes(String hex) {
        // Uses two hex digits per byte and ignores an odd trailing digit: "abc" yields one byte,
        // parsed from "ab".
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
