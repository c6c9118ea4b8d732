// Stand-in for PdfiumAndroid's com.shockwave.pdfium.PdfiumCore, which opens and renders PDF documents with native pdfium; this one hands the work to Apache PDFBox.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.io.RandomAccessRead;
import org.apache.pdfbox.io.RandomAccessReadBuffer;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {

    private final int densityDpi;

    public PdfiumCore(Context ctx) {
        int dpi = ctx.getResources().getDisplayMetrics().densityDpi;
        densityDpi = dpi > 0 ? dpi : 160;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        // the stream is not closed here: it shares the descriptor, which the document owns
        FileInputStream in = new FileInputStream(fd.getFileDescriptor());
        RandomAccessRead source;
        try {
            FileChannel channel = in.getChannel();
            source = new RandomAccessReadBuffer(channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size()));
        } catch (IOException | UnsupportedOperationException notMappable) {
            // a pipe or socket: read it whole
            source = new RandomAccessReadBuffer(readAll(in));
        }
        PDDocument document;
        try {
            document = Loader.loadPDF(source, password == null ? "" : password);
        } catch (IOException e) {
            closeQuietly(fd);
            throw e;
        }
        return new PdfDocument(document, fd);
    }

    public int getPageCount(PdfDocument doc) {
        synchronized (doc) {
            return doc.document.getNumberOfPages();
        }
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        synchronized (doc) {
            if (pageIndex < 0 || pageIndex >= doc.document.getNumberOfPages()) {
                throw new IllegalArgumentException("no page " + pageIndex);
            }
            return pageIndex;
        }
    }

    public Size getPageSize(PdfDocument doc, int index) {
        synchronized (doc) {
            PDPage page = doc.document.getPage(index);
            PDRectangle box = page.getCropBox();
            float w = box.getWidth();
            float h = box.getHeight();
            if (isSideways(page.getRotation())) {
                float t = w;
                w = h;
                h = t;
            }
            return new Size(Math.max(1, Math.round(w * densityDpi / 72f)),
                    Math.max(1, Math.round(h * densityDpi / 72f)));
        }
    }

    /**
     * A PDFBox failure is rethrown as an IllegalStateException, whereas PdfiumAndroid catches
     * errors from native rendering and only logs them.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, final boolean renderAnnot) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            // PDFBox clears the page area with the background colour before drawing it
            g.setBackground(Color.WHITE);
            g.clearRect(0, 0, width, height);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.translate(startX, startY);
            synchronized (doc) {
                PDPage page = doc.document.getPage(pageIndex);
                PDRectangle box = page.getCropBox();
                boolean sideways = isSideways(page.getRotation());
                float widthPt = sideways ? box.getHeight() : box.getWidth();
                float heightPt = sideways ? box.getWidth() : box.getHeight();
                doc.renderer.setAnnotationsFilter(annotation -> renderAnnot);
                doc.renderer.renderPageToGraphics(pageIndex, g, drawSizeX / widthPt, drawSizeY / heightPt);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot render page " + pageIndex, e);
        } finally {
            g.dispose();
        }
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        List<PdfDocument.Link> links = new ArrayList<>();
        synchronized (doc) {
            try {
                for (PDAnnotation annotation : doc.document.getPage(pageIndex).getAnnotations()) {
                    if (!(annotation instanceof PDAnnotationLink)) {
                        continue;
                    }
                    PDAnnotationLink link = (PDAnnotationLink) annotation;
                    PDRectangle r = link.getRectangle();
                    if (r == null) {
                        continue;
                    }
                    String uri = null;
                    PDDestination dest = link.getDestination();
                    PDAction action = link.getAction();
                    if (action instanceof PDActionURI) {
                        uri = ((PDActionURI) action).getURI();
                    } else if (action instanceof PDActionGoTo) {
                        dest = ((PDActionGoTo) action).getDestination();
                    }
                    Integer destPage = null;
                    if (dest instanceof PDNamedDestination) {
                        dest = doc.document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
                    }
                    if (dest instanceof PDPageDestination) {
                        int n = ((PDPageDestination) dest).retrievePageNumber();
                        destPage = n >= 0 ? n : null;
                    }
                    if (uri != null || destPage != null) {
                        links.add(new PdfDocument.Link(new RectF(r.getLowerLeftX(), r.getUpperRightY(),
                                r.getUpperRightX(), r.getLowerLeftY()), destPage, uri));
                    }
                }
            } catch (IOException e) {
            }
        }
        return links;
    }

    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX,
                                 int sizeY, int rotate, RectF coords) {
        PDRectangle box;
        int rotation;
        synchronized (doc) {
            PDPage page = doc.document.getPage(pageIndex);
            box = page.getCropBox();
            rotation = ((page.getRotation() + rotate * 90) % 360 + 360) % 360;
        }
        float[] a = toDevice(box, rotation, coords.left, coords.top);
        float[] b = toDevice(box, rotation, coords.right, coords.bottom);
        boolean sideways = isSideways(rotation);
        float sx = sizeX / (sideways ? box.getHeight() : box.getWidth());
        float sy = sizeY / (sideways ? box.getWidth() : box.getHeight());
        return new RectF(startX + Math.min(a[0], b[0]) * sx, startY + Math.min(a[1], b[1]) * sy,
                startX + Math.max(a[0], b[0]) * sx, startY + Math.max(a[1], b[1]) * sy);
    }

    public void closeDocument(PdfDocument doc) {
        synchronized (doc) {
            try {
                doc.document.close();
            } catch (IOException ignored) {
            }
            if (doc.parcelFileDescriptor != null) {
                closeQuietly(doc.parcelFileDescriptor);
                doc.parcelFileDescriptor = null;
            }
        }
    }

    private static float[] toDevice(PDRectangle box, int rotation, float x, float y) {
        switch (rotation) {
            case 90:
                return new float[]{y - box.getLowerLeftY(), x - box.getLowerLeftX()};
            case 180:
                return new float[]{box.getUpperRightX() - x, y - box.getLowerLeftY()};
            case 270:
                return new float[]{box.getUpperRightY() - y, box.getUpperRightX() - x};
            default:
                return new float[]{x - box.getLowerLeftX(), box.getUpperRightY() - y};
        }
    }

    private static boolean isSideways(int rotation) {
        int r = ((rotation % 360) + 360) % 360;
        return r == 90 || r == 270;
    }

    // on Robolectric closing fails unless java.io is opened to it; the descriptor is then left to the garbage collector
    private static void closeQuietly(ParcelFileDescriptor fd) {
        try {
            fd.close();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
