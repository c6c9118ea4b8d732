/*
 * Works out a file's type from its name or, failing that, from its leading bytes.
 * getExtensionBySignature reads up to twelve bytes and compares them with known GIF, PNG, JPEG,
 * BMP, WebP, HEIF, PDF and ZIP headers. getMimeType tries the name's extension first, falls back
 * to that signature check, and asks the platform MimeTypeMap for the type. The remaining helpers
 * only test extension strings.
 */
package com.cybezo.decoder.utils;

import android.webkit.MimeTypeMap;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The type of a file from its first bytes, for preview files (decrypted copies in the cache)
 * whose names carry no extension.
 */
public final class FileTypeCheck {

    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));

    private FileTypeCheck() {
    }

    public static String getExtensionBySignature(String path) {
        if (path == null) {
            return "";
        }
        // Twelve bytes covers the longest checks, the WebP and ftyp brand tests, which read bytes
        // 8 to 11.
        byte[] head = new byte[12];
        int n = 0;
        try (InputStream in = new FileInputStream(path)) {
            int r;
            // read may return fewer bytes than asked for, so it loops until the buffer is full or
            // the stream ends. n is the count actually read and can be under 12 for short files.
            while (n < head.length && (r = in.read(head, n, head.length - n)) > 0) {
                n += r;
            }
        } catch (IOException e) {
            // A missing or unreadable file gives an empty extension, the same result as an unknown
            // format.
            return "";
        }
        if (startsWith(head, n, "GIF87a") || startsWith(head, n, "GIF89a")) {
            return "gif";
        }
        if (n >= 4 && (head[0] & 0xFF) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return "png";
        }
        if (n >= 3 && (head[0] & 0xFF) == 0xFF && (head[1] & 0xFF) == 0xD8 && (head[2] & 0xFF) == 0xFF) {
            return "jpg";
        }
        if (startsWith(head, n, "BM")) {
            return "bmp";
        }
        if (startsWith(head, n, "RIFF") && n >= 12 && "WEBP".equals(new String(head, 8, 4, StandardCharsets.US_ASCII))) {
            return "webp";
        }
        // ISO media files keep "ftyp" at offset 4 and a four-character brand at offset 8. Brands
        // starting with "hei" or "hev", or equal to "mif1", are all reported as "heic".
        if (n >= 12 && "ftyp".equals(new String(head, 4, 4, StandardCharsets.US_ASCII))) {
            String brand = new String(head, 8, 4, StandardCharsets.US_ASCII);
            if (brand.startsWith("hei") || brand.startsWith("hev") || brand.equals("mif1")) {
                return "heic";
            }
        }
        if (startsWith(head, n, "%PDF")) {
            return "pdf";
        }
        if (n >= 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4) {
            return "zip";
        }
        return "";
    }

    public static boolean isGif(String extension) {
        return "gif".equalsIgnoreCase(extension);
    }

    public static boolean isImageExtension(String extension) {
        // Lower-casing with Locale.ROOT makes "JPG" match "jpg" whatever the default locale is.
        return extension != null && IMAGE_EXTENSIONS.contains(extension.toLowerCase(Locale.ROOT));
    }

    public static String getMimeType(String path) {
        String mime = null;
        if (path != null) {
            // Only the last path segment is searched for a dot, so a dot in a directory name such
            // as "a.b/c" is not taken as an extension.
            String name = path.substring(path.lastIndexOf('/') + 1);
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                mime = mimeOf(name.substring(dot + 1));
            }
            // This also runs when the name has an extension that MimeTypeMap does not know, so the
            // byte signature still gets a chance.
            if (mime == null) {
                mime = mimeOf(getExtensionBySignature(path));
            }
        }
        return mime != null ? mime : "*/*";
    }

    private static String mimeOf(String extension) {
        if (extension == null || extension.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    private static boolean startsWith(byte[] data, int length, String prefix) {
        // Comparing only within the n bytes actually read keeps unread zero bytes in the buffer
        // from matching.
        if (length < prefix.length()) {
            return false;
        }
        for (int i = 0; i < prefix.length(); i++) {
            if (data[i] != (byte) prefix.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
