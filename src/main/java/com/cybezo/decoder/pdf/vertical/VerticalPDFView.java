/*
 * Shows a PDF as a single vertical column of pages that fill the view width, with drag, fling,
 * pinch and double-tap zoom. load decodes the document on the AsyncTask pool, and computeLayout
 * turns page sizes into unzoomed page tops and heights. Each move or zoom then clamps the offsets,
 * updates the current page and requests bitmaps for the visible pages plus one page on each side.
 * Those bitmaps are rendered on a single background thread and posted back to the main thread, and
 * the generation counter lets load and recycle discard late results. Taps are checked against page
 * links first, then passed to the configurator's tap callback.
 */
package com.cybezo.decoder.pdf.vertical;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import com.cybezo.decoder.pdf.Configurator;
import com.cybezo.decoder.pdf.decode.DecodingAsyncTask;
import com.cybezo.decoder.pdf.decode.PDFDecodeListener;
import com.cybezo.decoder.pdf.exception.PageRenderingException;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.pdf.util.AnimationManager;
import com.cybezo.decoder.utils.UIHelper;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class VerticalPDFView extends View implements AnimationManager.Host {

    private static final String TAG = "VerticalPDFView";
    private static final float MIN_ZOOM = 1f;
    private static final float MID_ZOOM = 2f;
    private static final float MAX_ZOOM = 4f;
    /**
     * Lower bound of the pixel budget for one page bitmap; requestPages uses the larger of this
     * and twice the view area.
     */
    private static final int MIN_RENDER_PIXELS = 2000 * 1000;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint blankPaint = new Paint();
    private final RectF drawRect = new RectF();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AnimationManager animationManager;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private PdfiumCore pdfiumCore;
    private DecodingAsyncTask decodingTask;
    private Configurator configurator;
    private AbsPdfFile pdfFile;
    private ExecutorService renderExecutor;
    /** Bumped on each load and recycle: results of older work are dropped. */
    private int generation;

    /**
     * Unzoomed page tops and heights in view pixels, with the column height below. They stay null
     * until both a document and a view width exist.
     */
    private float[] pageTops;
    private float[] pageHeights;
    private float contentHeight;

    private float zoom = MIN_ZOOM;
    /**
     * Screen position of the content origin, kept in range by clampOffsets: centered when content
     * is smaller than the view, otherwise between view size minus content size and 0.
     */
    private float xOffset;
    private float yOffset;
    private int currentPage = -1;
    /**
     * Page that computeLayout should jump to once layout exists; -1 when none is pending.
     */
    private int pendingPage = -1;

    /**
     * Bitmaps by page index. rendering holds pages with a queued render; failed holds pages that
     * errored, which are not retried until recycle; links caches each page's links.
     */
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();
    private final Set<Integer> rendering = new HashSet<>();
    private final Set<Integer> failed = new HashSet<>();
    private final SparseArray<List<PdfDocument.Link>> links = new SparseArray<>();

    public VerticalPDFView(Context context) {
        this(context, null);
    }

    public VerticalPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        blankPaint.setColor(Color.WHITE);
        animationManager = new AnimationManager(this, this);
        GestureHandler handler = new GestureHandler();
        gestureDetector = new GestureDetector(context, handler);
        gestureDetector.setOnDoubleTapListener(handler);
        scaleDetector = new ScaleGestureDetector(context, handler);
    }

    /**
     * Starts from a clean state and then decodes on the AsyncTask thread pool. The generation
     * captured here is compared in the callbacks: a document decoded after another load or recycle
     * is closed instead of shown, and a stale error is dropped.
     */
    public void load(Configurator configurator) {
        recycle();
        this.configurator = configurator;
        // One PdfiumCore is created lazily and reused across loads.
        if (pdfiumCore == null) {
            pdfiumCore = new PdfiumCore(getContext());
        }
        // Each load gets its own single daemon thread, so the renders for one document run one at
        // a time in submission order.
        renderExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "pdf-render");
                thread.setDaemon(true);
                return thread;
            }
        });
        final int gen = generation;
        final PdfiumCore core = pdfiumCore;
        decodingTask = new DecodingAsyncTask(configurator.getDocumentSource(), configurator.getPassword(),
                new PDFDecodeListener() {
                    @Override
                    public void onDocumentDecoded(PdfDocument document) {
                        if (gen != generation) {
                            core.closeDocument(document);
                        } else {
                            onDocumentOpened(document);
                        }
                    }

                    @Override
                    public void onDecodeError(Throwable t) {
                        if (gen == generation) {
                            Log.e(TAG, "cannot open the document", t);
                            VerticalPDFView.this.configurator.callOnPageError(-1, t);
                        }
                    }
                }, core);
        decodingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public AbsPdfFile getPdfFile() {
        return pdfFile;
    }

    public int getPageCount() {
        return pdfFile == null ? 0 : pdfFile.getPageCount();
    }

    /**
     * Clamps page into 0..count-1; for example, 12 on a 10-page file becomes 9. Before layout
     * exists, the page is stored in pendingPage for computeLayout to apply.
     */
    public void jumpTo(int page) {
        if (pdfFile == null || pdfFile.getPageCount() == 0) {
            return;
        }
        page = Math.max(0, Math.min(page, pdfFile.getPageCount() - 1));
        if (pageTops == null) {
            pendingPage = page;
            return;
        }
        animationManager.stopAll();
        // Puts the page top at the view top at the current zoom; clampOffsets pulls it back when
        // the remaining content is shorter than the view.
        yOffset = -pageTops[page] * zoom;
        clampOffsets();
        setCurrentPage(page);
        requestPages(true);
        invalidate();
    }

    public void recycle() {
        // Bumping generation first makes every in-flight decode or render result stale, so its
        // callback discards it.
        generation++;
        if (decodingTask != null) {
            decodingTask.cancel(true);
            decodingTask = null;
        }
        animationManager.stopAll();
        if (renderExecutor != null) {
            // shutdownNow drops queued renders and interrupts the running one. A render that still
            // completes posts back and is recycled because of the generation check.
            renderExecutor.shutdownNow();
            renderExecutor = null;
        }
        for (int i = 0; i < bitmaps.size(); i++) {
            bitmaps.valueAt(i).recycle();
        }
        bitmaps.clear();
        rendering.clear();
        failed.clear();
        links.clear();
        pageTops = null;
        pageHeights = null;
        currentPage = -1;
        pendingPage = -1;
        zoom = MIN_ZOOM;
        xOffset = 0;
        yOffset = 0;
        // dispose is synchronized with rendering, so it waits for a render that holds the file's
        // lock to finish before closing.
        if (pdfFile != null) {
            pdfFile.dispose();
            pdfFile = null;
        }
        invalidate();
    }

    /**
     * AbsPdfFile reads every page size in its constructor; if that fails, the document is closed
     * and the error is reported as page -1.
     */
    private void onDocumentOpened(PdfDocument document) {
        try {
            pdfFile = new AbsPdfFile(pdfiumCore, document);
        } catch (RuntimeException e) {
            pdfiumCore.closeDocument(document);
            configurator.callOnPageError(-1, e);
            return;
        }
        // The configurator's default page becomes pending. computeLayout jumps to it now if the
        // view has a width, otherwise onSizeChanged does so later.
        pendingPage = configurator.getDefaultPage();
        computeLayout();
        configurator.callOnLoadComplete(pdfFile);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the current page, or page 0, across a resize unless a jump is already pending,
        // because computeLayout rebuilds the layout and repositions through jumpTo.
        if (pdfFile != null && pendingPage < 0) {
            pendingPage = Math.max(currentPage, 0);
        }
        computeLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        animationManager.stopAll();
        super.onDetachedFromWindow();
    }

    /**
     * Scales each page to the view width, so height = width * pageHeight / pageWidth; for example,
     * a 600x800 page in a 1080-pixel view is 1440 high. Tops include the spacing between pages,
     * which comes from the configurator through UIHelper.dipToPx, and contentHeight leaves out the
     * spacing after the last page. Finally it consumes pendingPage, jumping to page 0 when none
     * was set.
     */
    private void computeLayout() {
        int width = getWidth();
        if (pdfFile == null || width == 0) {
            return;
        }
        int count = pdfFile.getPageCount();
        float spacing = UIHelper.dipToPx(getContext(), configurator.getSpacing());
        pageTops = new float[count];
        pageHeights = new float[count];
        float y = 0;
        for (int i = 0; i < count; i++) {
            Size size = pdfFile.getPageSize(i);
            pageTops[i] = y;
            pageHeights[i] = width * (float) size.getHeight() / size.getWidth();
            y += pageHeights[i] + spacing;
        }
        contentHeight = count > 0 ? y - spacing : 0;
        int page = pendingPage;
        pendingPage = -1;
        jumpTo(Math.max(page, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pdfFile == null || pageTops == null) {
            return;
        }
        // Starts at the page under the view top and stops at the first page that begins below the
        // view bottom. A bitmap is stretched to its zoomed rectangle, so a low-resolution one
        // still fills its slot; a page with no usable bitmap is filled white.
        for (int i = pageAt(-yOffset / zoom); i < pageTops.length; i++) {
            float top = yOffset + pageTops[i] * zoom;
            if (top > getHeight()) {
                break;
            }
            drawRect.set(xOffset, top, xOffset + getWidth() * zoom, top + pageHeights[i] * zoom);
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
            } else {
                canvas.drawRect(drawRect, blankPaint);
            }
        }
    }

    /**
     * Host callback used by fling steps and drags. It requests only missing bitmaps and does not
     * re-render coarse ones while moving.
     */
    @Override
    public void moveTo(float x, float y) {
        xOffset = x;
        yOffset = y;
        clampOffsets();
        updateCurrentPage();
        requestPages(false);
        invalidate();
    }

    /**
     * Keeps the content point under the pivot fixed. For example, going from zoom 1 to 2 with
     * pivot x 500 and xOffset 0 gives xOffset = 500 - 500*2 = -500, and content x 500 still
     * appears at screen x 500.
     */
    @Override
    public void zoomCenteredTo(float newZoom, PointF pivot) {
        float ratio = newZoom / zoom;
        zoom = newZoom;
        xOffset = pivot.x - (pivot.x - xOffset) * ratio;
        yOffset = pivot.y - (pivot.y - yOffset) * ratio;
        clampOffsets();
        updateCurrentPage();
        requestPages(false);
        invalidate();
    }

    /**
     * Called at the end of gestures and animations; sharpen re-renders bitmaps that are too coarse
     * for the current zoom.
     */
    @Override
    public void loadPages() {
        requestPages(true);
    }

    private void clampOffsets() {
        float width = getWidth() * zoom;
        float height = contentHeight * zoom;
        // For example, with view height 1000 and zoomed content 3000, yOffset stays within
        // -2000..0 so no gap shows at either edge. Content shorter than the view is centered
        // instead.
        xOffset = width <= getWidth() ? (getWidth() - width) / 2 : Math.max(getWidth() - width, Math.min(0, xOffset));
        yOffset = height <= getHeight() ? (getHeight() - height) / 2 : Math.max(getHeight() - height, Math.min(0, yOffset));
    }

    /**
     * Picks the page under the vertical middle of the view. When scrolled to within a pixel of the
     * bottom, it reports the last page, which may be too short to reach the middle.
     */
    private void updateCurrentPage() {
        if (pageTops == null || pageTops.length == 0) {
            return;
        }
        int page;
        if (yOffset <= getHeight() - contentHeight * zoom + 1) {
            page = pageTops.length - 1;
        } else {
            page = pageAt((getHeight() / 2f - yOffset) / zoom);
        }
        setCurrentPage(page);
    }

    private void setCurrentPage(int page) {
        // Listeners are notified only when the page actually changes.
        if (page != currentPage) {
            currentPage = page;
            configurator.callOnPageChange(page, pdfFile.getPageCount());
        }
    }

    /**
     * Binary search for the last page whose top is at or above y, so y in the gap between pages
     * gives the page above, and y above page 0 gives 0. Rounding mid up prevents an endless loop
     * when low + 1 == high.
     */
    private int pageAt(float y) {
        int low = 0;
        int high = pageTops.length - 1;
        while (low < high) {
            int mid = (low + high + 1) >>> 1;
            if (pageTops[mid] <= y) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }

    /**
     * Works on the visible pages plus one margin page on each side. Bitmaps outside that range are
     * recycled. Each page in range that has not failed and is not already in flight is rendered if
     * it has no bitmap, or, when sharpen is set, if its bitmap is narrower than 90% of the needed
     * width.
     */
    private void requestPages(boolean sharpen) {
        if (pdfFile == null || pageTops == null || getWidth() == 0 || renderExecutor == null) {
            return;
        }
        int first = Math.max(0, pageAt(-yOffset / zoom) - 1);
        int last = Math.min(pageTops.length - 1, pageAt((getHeight() - yOffset) / zoom) + 1);
        for (int i = bitmaps.size() - 1; i >= 0; i--) {
            int page = bitmaps.keyAt(i);
            if (page < first || page > last) {
                bitmaps.valueAt(i).recycle();
                bitmaps.removeAt(i);
            }
        }
        for (int page = first; page <= last; page++) {
            if (failed.contains(page) || rendering.contains(page)) {
                continue;
            }
            float width = getWidth() * zoom;
            float height = pageHeights[page] * zoom;
            // Caps a bitmap at max(2,000,000, 2 x view area) pixels and scales both sides by
            // sqrt(cap/area) to keep the aspect ratio. For example, a 1000x2000 view at zoom 4
            // with a page 1400 high needs 4000x5600 = 22.4M pixels against a 4M cap; the scale is
            // about 0.42, giving roughly 1690x2367.
            float maxPixels = Math.max(MIN_RENDER_PIXELS, 2f * getWidth() * getHeight());
            if (width * height > maxPixels) {
                float scale = (float) Math.sqrt(maxPixels / (width * height));
                width *= scale;
                height *= scale;
            }
            Bitmap bitmap = bitmaps.get(page);
            if (bitmap == null || (sharpen && bitmap.getWidth() < width * 0.9f)) {
                render(page, Math.max(1, Math.round(width)), Math.max(1, Math.round(height)));
            }
        }
    }

    /**
     * Captures the generation, the file and the annotation flag on the main thread and marks the
     * page as in flight. On the render thread it creates an ARGB_8888 bitmap, opens the page and
     * draws into it. Render exceptions are unwrapped to their cause and, like OutOfMemoryError,
     * become the failure. The outcome is posted to the main thread.
     */
    private void render(final int page, final int width, final int height) {
        final int gen = generation;
        final AbsPdfFile file = pdfFile;
        final boolean annotations = configurator.isAnnotationEnabled();
        rendering.add(page);
        renderExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    file.openPage(page);
                    file.renderPageBitmap(bitmap, page, annotations);
                } catch (PageRenderingException e) {
                    error = e.getCause() != null ? e.getCause() : e;
                } catch (OutOfMemoryError e) {
                    error = e;
                }
                final Bitmap result = error == null ? bitmap : null;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPageRendered(gen, page, result, failure);
                    }
                });
            }
        });
    }

    /**
     * Results from an older generation are recycled and ignored, and rendering is left alone
     * because recycle already cleared it. A failure marks the page failed, so it is not requested
     * again, and reports it.
     */
    private void onPageRendered(int gen, int page, Bitmap bitmap, Throwable error) {
        if (gen != generation) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            return;
        }
        rendering.remove(page);
        if (error != null) {
            failed.add(page);
            configurator.callOnPageError(page, error);
            return;
        }
        // The new bitmap replaces and recycles the old one. requestPages(true) then starts the
        // next needed page and recycles this bitmap if its page scrolled out of range in the
        // meantime.
        Bitmap old = bitmaps.get(page);
        bitmaps.put(page, bitmap);
        if (old != null) {
            old.recycle();
        }
        invalidate();
        requestPages(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed when no document is loaded or the view is
        // disabled.
        if (pdfFile == null || !isEnabled()) {
            return false;
        }
        // The 1% margin treats a zoom that float math left just above MIN_ZOOM as not zoomed.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && zoom > MIN_ZOOM * 1.01f) {
            // zoomed in: sideways moves pan the page instead of paging the preview
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Both detectors see every event, the scale detector first.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Ending a touch without a fling sharpens pages now; a fling calls loadPages itself when
        // it stops.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !animationManager.isFlinging()) {
            loadPages();
        }
        return true;
    }

    /**
     * Converts the tap to unzoomed content y and rejects taps in the gap between pages. It then
     * fetches the page's links once and caches them, empty lists included. Each link's bounds are
     * mapped into the page's current on-screen rectangle, and the first one containing the tap is
     * reported: as its URI when it has one, otherwise as its destination page index.
     */
    private boolean handleLinkTap(float x, float y) {
        if (pageTops == null) {
            return false;
        }
        float contentY = (y - yOffset) / zoom;
        int page = pageAt(contentY);
        if (contentY < pageTops[page] || contentY > pageTops[page] + pageHeights[page]) {
            return false;
        }
        List<PdfDocument.Link> pageLinks = links.get(page);
        if (pageLinks == null) {
            pageLinks = pdfFile.getPageLinks(page);
            links.put(page, pageLinks);
        }
        if (pageLinks.isEmpty()) {
            return false;
        }
        float top = yOffset + pageTops[page] * zoom;
        Rect pageArea = new Rect(Math.round(xOffset), Math.round(top), Math.round(xOffset + getWidth() * zoom),
                Math.round(top + pageHeights[page] * zoom));
        for (PdfDocument.Link link : pageLinks) {
            if (pdfFile.mapRectToDevice(page, pageArea, link.getBounds()).contains(x, y)) {
                if (link.getUri() != null) {
                    configurator.callOnLinkClicked(link.getUri());
                } else {
                    configurator.callOnPageLinkClicked(link.getDestPageIdx());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Turns detector callbacks into view actions; the handlers return true so both detectors keep
     * receiving the gesture.
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener
            implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops a running fling so the finger takes over.
            if (animationManager.isFlinging()) {
                animationManager.stopFling();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the previous position minus the current one, so
            // subtracting them moves the content with the finger.
            moveTo(xOffset - distanceX, yOffset - distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Scroller bounds match clampOffsets: from view size minus zoomed content size up to
            // 0. For example, content 3000 high at zoom 1 in a 1000-high view gives minY -2000.
            int minX = (int) Math.min(0, getWidth() - getWidth() * zoom);
            int minY = (int) Math.min(0, getHeight() - contentHeight * zoom);
            animationManager.startFlingAnimation((int) xOffset, (int) yOffset, (int) velocityX, (int) velocityY,
                    minX, 0, minY, 0);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return handleLinkTap(e.getX(), e.getY()) || configurator.callOnTap(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Cycles zoom 1, 2, 4 and back to 1, with 1% margins so a value just short of a level
            // counts as reached. For example, 1.5 goes to 2 and 3.97 goes back to 1.
            float target = zoom < MID_ZOOM * 0.99f ? MID_ZOOM : zoom < MAX_ZOOM * 0.99f ? MAX_ZOOM : MIN_ZOOM;
            animationManager.startZoomAnimation(e.getX(), e.getY(), zoom, target);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Applies the pinch's incremental factor to the current zoom, clamps the result to
            // 1..4 and keeps the pinch focus fixed.
            float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
            zoomCenteredTo(newZoom, new PointF(detector.getFocusX(), detector.getFocusY()));
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Re-renders pages at the final zoom, which moveTo-style updates during the pinch did
            // not sharpen.
            loadPages();
        }
    }
}
