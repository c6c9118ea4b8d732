/*
 * Hashes a string with a named MessageDigest algorithm and returns the digest as lowercase hex;
 * md5 and sha512 both delegate to the one private helper.
 */
package com.cybezo.service.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

    public static String md5(String input) {
        return hash(input, "MD5");
    }

    public static String sha512(String input) {
        return hash(input, "SHA-512");
    }

    private static String hash(String input, String algorithm) {
        // Null or empty input returns null without hashing, and so does an algorithm the runtime
        // lacks.
        if (input != null && input.length() > 0) {
            try {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.update(input.getBytes());
                byte[] byteData = md.digest();
                // convert the bytes to hex format
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < byteData.length; i++) {
                    String tmp = Integer.toHexString(0xff & byteData[i]);
                    // toHexString drops the leading zero, so byte 0x0A gives "a" and is padded to
                    // "0a"; every byte becomes two characters, giving 32 for MD5 and 128 for
                    // SHA-512.
                    if (tmp.length() == 1) sb.append('0');
                    sb.append(tmp);
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

        }
        return null;
    }


}
