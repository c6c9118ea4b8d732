/*
 * Turns Serializable objects into Base64 text with Java serialization, and back again, so they can
 * be stored as strings. Both directions use NO_WRAP, so the text has no line breaks.
 */
package com.zenverel.core.utils;

import android.util.Base64;
import android.util.Log;

import com.zenverel.core.io.ObjectInputStreamWrap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class ConvertUtils {

    private static final String TAG = "ConvertUtils";

    private ConvertUtils() {
    }

    public static String serialize(Object value) {
        if (value == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            // A write failure, such as a NotSerializableException for a non-serializable field, is
            // rethrown unchecked.
            throw new IllegalArgumentException("cannot serialize " + value.getClass().getName(), e);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    @SuppressWarnings("unchecked")
    public static <T> T deserialize(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStreamWrap(
                new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)), ConvertUtils.class)) {
            // The cast is erased at runtime, so a wrong type shows up as a ClassCastException at
            // the caller's assignment, not here.
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            // Bad Base64 (IllegalArgumentException) and unreadable bytes both give null, the same
            // as a missing value.
            Log.w(TAG, "cannot deserialize a stored value", e);
            return null;
        }
    }
}
