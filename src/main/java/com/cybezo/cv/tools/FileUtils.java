/*
 * File helpers for the scanner: resolving and creating a work directory and unique image paths
 * under it, reading, writing and recursively deleting files, and assembling JPEG files into a PDF.
 * createPdf writes the PDF by hand through a byte-counting stream, so each object's offset can be
 * recorded for the cross-reference table. It reads each image's size and component count with
 * readJpegInfo, which ImageUtils also uses as a fallback. The work directory is
 * DocumentScan.workDir when that is non-empty, otherwise a folder in the app cache.
 */
package com.cybezo.cv.tools;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.cv.DocumentScan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class FileUtils {
    /**
     * Shared across calls in the process, so names made within the same millisecond still differ.
     */
    private static final AtomicInteger sequence = new AtomicInteger();

    /**
     * Appends each name as a nested folder under the work directory, then creates the whole chain
     * if it is absent; a null array gives the work directory itself.
     */
    public static String getDirPath(Context context, String[] names) {
        File dir = getWorkDir(context);
        if (names != null) {
            for (String name : names) {
                dir = new File(dir, name);
            }
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getScanCacheDir(Context context) {
        return getDirPath(context, new String[]{"images"});
    }

    /**
     * Joins the current time in milliseconds with the next sequence number, so two calls in one
     * millisecond still get different file names.
     */
    public static String getTargetPath(Context context) {
        return getScanCacheDir(context) + File.separator + "scan_" + System.currentTimeMillis()
                + "_" + sequence.incrementAndGet() + ".jpg";
    }

    private static File getWorkDir(Context context) {
        if (!TextUtils.isEmpty(DocumentScan.workDir)) {
            return new File(DocumentScan.workDir);
        }
        return new File(context.getCacheDir(), "document_scan");
    }

    /**
     * Creates missing parent folders first; the finally block closes the stream even when write
     * throws.
     */
    public static void writeFile(String path, byte[] data) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /**
     * Reads the whole file into memory in 16 KB chunks until read reports the end of the stream.
     */
    public static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Null or empty paths are ignored; otherwise the file or the whole folder tree is removed.
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        deleteFile(new File(path));
    }

    /**
     * Children go first because File.delete removes only empty directories; failed deletions are
     * ignored.
     */
    private static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Writes one page per image, in list order. Object 1 is the catalog and object 2 the page
     * tree; then page i uses three objects: page 3+3i, image 4+3i and content 5+3i. With two
     * images that is objects 3..8 and an objectCount of 8. An empty list writes a page tree with
     * no kids and Count 0.
     */
    public static void createPdf(List<String> imagePaths, String pdfPath) throws IOException {
        File pdfFile = new File(pdfPath);
        File parent = pdfFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        CountingOutputStream out = new CountingOutputStream(new FileOutputStream(pdfFile));
        try {
            int pageCount = imagePaths.size();
            int objectCount = 2 + pageCount * 3;
            // Indexed by object number; slot 0 stays unused because object 0 is the free-list head
            // in the xref table.
            long[] offsets = new long[objectCount + 1];
            out.writeText("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");

            // out.count is the number of bytes written so far, which is the byte offset the xref
            // table needs for this object.
            offsets[1] = out.count;
            out.writeText("1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");

            // Kids lists only the page objects, for example "3 0 R 6 0 R " for two pages.
            StringBuilder kids = new StringBuilder();
            for (int i = 0; i < pageCount; i++) {
                kids.append(3 + i * 3).append(" 0 R ");
            }
            offsets[2] = out.count;
            out.writeText("2 0 obj\n<< /Type /Pages /Kids [ " + kids + "] /Count " + pageCount + " >>\nendobj\n");

            for (int i = 0; i < pageCount; i++) {
                byte[] jpeg = readFile(imagePaths.get(i));
                int[] info = readJpegInfo(jpeg);
                int width = info[0];
                int height = info[1];
                // The JPEG component count picks the color space: 1 is gray, 4 is CMYK, and
                // anything else is RGB.
                String colorSpace = info[2] == 1 ? "/DeviceGray" : info[2] == 4 ? "/DeviceCMYK" : "/DeviceRGB";
                // Every page is 595 points wide, and its height keeps the image's aspect ratio; a
                // 1200x1600 image gives a 595 by 793.33 page.
                float pageWidth = 595f;
                float pageHeight = pageWidth * height / width;
                int pageObject = 3 + i * 3;
                int imageObject = pageObject + 1;
                int contentObject = pageObject + 2;

                offsets[pageObject] = out.count;
                out.writeText(String.format(Locale.US, "%d 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 %.2f %.2f]"
                                + " /Resources << /XObject << /Im%d %d 0 R >> >> /Contents %d 0 R >>\nendobj\n",
                        pageObject, pageWidth, pageHeight, i, imageObject, contentObject));

                offsets[imageObject] = out.count;
                out.writeText(String.format(Locale.US, "%d 0 obj\n<< /Type /XObject /Subtype /Image /Width %d /Height %d"
                                + " /ColorSpace %s /BitsPerComponent 8 /Filter /DCTDecode /Length %d >>\nstream\n",
                        imageObject, width, height, colorSpace, jpeg.length));
                // The JPEG bytes are embedded unchanged and decoded by the reader through
                // DCTDecode, so Length is the file size.
                out.write(jpeg);
                out.writeText("\nendstream\nendobj\n");

                // The cm operator scales the unit-square image to fill the whole page; content is
                // ASCII, so its char length equals its byte Length.
                String content = String.format(Locale.US, "q %.2f 0 0 %.2f 0 0 cm /Im%d Do Q\n", pageWidth, pageHeight, i);
                offsets[contentObject] = out.count;
                out.writeText(contentObject + " 0 obj\n<< /Length " + content.length() + " >>\nstream\n" + content
                        + "endstream\nendobj\n");
            }

            // Offset of the xref keyword, written after startxref so readers can find the table.
            long xref = out.count;
            StringBuilder table = new StringBuilder();
            table.append("xref\n0 ").append(objectCount + 1).append('\n');
            // Entry for object 0, the head of the free list; each later entry is a 10-digit offset
            // with generation 0.
            table.append("0000000000 65535 f \n");
            for (int i = 1; i <= objectCount; i++) {
                table.append(String.format(Locale.US, "%010d 00000 n \n", offsets[i]));
            }
            table.append("trailer\n<< /Size ").append(objectCount + 1).append(" /Root 1 0 R >>\nstartxref\n")
                    .append(xref).append("\n%%EOF\n");
            out.writeText(table.toString());
        } finally {
            out.close();
        }
    }

    /**
     * Walks the JPEG marker segments to the first start-of-frame and returns {width, height,
     * component count}. Segment lengths include their own two length bytes, so index += 2 + length
     * lands on the next marker. Example: the bytes FF C0 00 11 08 01 E0 02 80 03 at index give
     * length 17, height 480, width 640 and 3 components.
     */
    static int[] readJpegInfo(byte[] jpeg) throws IOException {
        // A JPEG must begin with the start-of-image marker FF D8.
        if (jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            throw new IOException("not a JPEG image");
        }
        int index = 2;
        while (index + 4 <= jpeg.length) {
            // Bytes outside a marker are skipped one at a time, and an FF FF run is treated as
            // fill before the real marker.
            if ((jpeg[index] & 0xFF) != 0xFF) {
                index++;
                continue;
            }
            int marker = jpeg[index + 1] & 0xFF;
            if (marker == 0xFF) {
                index++;
                continue;
            }
            // Start-of-image, TEM and the restart markers D0..D7 have no length field, so only the
            // two marker bytes are skipped.
            if (marker == 0xD8 || marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                index += 2;
                continue;
            }
            int length = ((jpeg[index + 2] & 0xFF) << 8) | (jpeg[index + 3] & 0xFF);
            // C0..CF are start-of-frame markers except C4, C8 and CC, which share the range but
            // are other kinds of segment.
            boolean startOfFrame = marker >= 0xC0 && marker <= 0xCF
                    && marker != 0xC4 && marker != 0xC8 && marker != 0xCC;
            // The component count sits nine bytes after the marker's FF, so index + 9 must be
            // inside the array.
            if (startOfFrame && index + 9 < jpeg.length) {
                int height = ((jpeg[index + 5] & 0xFF) << 8) | (jpeg[index + 6] & 0xFF);
                int width = ((jpeg[index + 7] & 0xFF) << 8) | (jpeg[index + 8] & 0xFF);
                int components = jpeg[index + 9] & 0xFF;
                return new int[]{width, height, components};
            }
            index += 2 + length;
        }
        throw new IOException("JPEG frame header not found");
    }

    /**
     * Forwards bytes to the wrapped stream while counting them; count supplies createPdf's object
     * offsets.
     */
    private static class CountingOutputStream extends OutputStream {
        private final OutputStream out;
        long count = 0;

        CountingOutputStream(OutputStream out) {
            this.out = out;
        }

        /**
         * Each char becomes one byte by dropping its high bits, so text must stay within
         * U+0000..U+00FF; this keeps count equal to the text length and lets the header's high
         * characters land as single bytes.
         */
        void writeText(String text) throws IOException {
            byte[] bytes = new byte[text.length()];
            for (int i = 0; i < text.length(); i++) {
                bytes[i] = (byte) text.charAt(i);
            }
            write(bytes);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            count++;
        }

        /**
         * Overridden along with write(int) so bulk writes, which OutputStream.write(byte[]) routes
         * here, go out in one call and are counted by len.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            count += len;
        }

        @Override
        public void close() throws IOException {
            out.close();
        }
    }
}
