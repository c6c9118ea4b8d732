// Stand-in for the QDAS SDK's com.qihoo.sdk.report.common.Persist: small text files in the app's files directory.
package com.qihoo.sdk.report.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

public class Persist {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String getDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "qhstat");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String read(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, UTF8);
        } finally {
            in.close();
        }
    }

    public static void write(String path, String value) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(value.getBytes(UTF8));
        } finally {
            out.close();
        }
    }
}
