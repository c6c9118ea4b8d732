package com.cybezo.security;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Base64;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Cat {
    static {
        System.loadLibrary("black-cat");
    }

    @Keep
    private static native byte[] e(Context context, byte[] data);

    @Keep
    private static native byte[] d(Context context, byte[] data);

    @Keep
    private static native String s(Context context, String txt);


    public static String decryptString(Context context, String txt) {
        byte[] bytes = d(context, Base64.decode(txt, Base64.DEFAULT));
        try {
            return new String(bytes, "GB2312");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }


    @Keep
    private static String calDigest(String data, String algorithm) {
        if (data == null) {
            return null;
        }
        return calDigest(data.getBytes(), algorithm);
    }

    @Keep
    private static String calDigest(byte[] byteArray, String algorithm) {
        if (byteArray != null && byteArray.length > 0) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                messageDigest.update(byteArray);
                byte[] md5Bytes = messageDigest.digest();
                StringBuilder hexValue = new StringBuilder();
                for (int i = 0; i < md5Bytes.length; i++) {
                    int val = ((int) md5Bytes[i]) & 0xff;
                    String str = Integer.toHexString(val);
                    if (str.length() == 1) {
                        hexValue.append('0');
                    }
                    hexValue.append(str);
                }
                return hexValue.toString();
            } catch (NoSuchAlgorithmException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return null;
    }

}
