/*
 * Draws one PDF page fitted to the view, with zoom and pan driven by HorizontalGestureManager and
 * AnimationManager. A full-page bitmap at zoom 1 size is rendered once, kept in the shared
 * CacheManager, and stretched to the current zoom. Above a zoom of 1.05, an extra bitmap of just
 * the visible region is rendered and drawn on top. All rendering goes through submit on the
 * pager's render thread, and results are posted back to the main looper. There, flags for
 * rendering, failure and recycling, plus a sequence number, decide whether a bitmap is used or
 * dropped. loadPages is where gesture ends and size changes request new bitmaps; onDraw
 * re-requests a full-page bitmap that has left the cache.
 */
package com.cybezo.decoder.pdf.horizontal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.cybezo.decoder.pdf.Configurator;
import com.cybezo.decoder.pdf.exception.PageRenderingException;
import com.cybezo.decoder.pdf.horizontal.model.DefaultPDFPage;
import com.cybezo.decoder.pdf.horizontal.model.PartialPDFPage;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.pdf.util.AnimationManager;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.util.Size;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class SinglePdfView extends View implements AnimationManager.Host {

    /**
     * Above this zoom, the visible region gets its own render; at or below it, only the full-page
     * bitmap is drawn.
     */
    private static final float ZOOM_FOR_PART = 1.05f;

    private final AbsPdfFile pdfFile;
    private final int page;
    private final CacheManager cacheManager;
    private final Configurator configurator;
    private final Executor renderExecutor;
    private final AnimationManager animationManager;
    private final HorizontalGestureManager gestureManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint blankPaint = new Paint();
    private final RectF drawRect = new RectF();

    private float zoom = 1f;
    /**
     * Position of the page's top-left corner in view pixels. It is zero or negative when the page
     * overflows the view, and positive when the page is centered inside it.
     */
    private float currentXOffset;
    private float currentYOffset;
    /**
     * Page size in pixels at zoom 1, fitted inside the view by onSizeChanged. It stays 0 until the
     * view has a size, which blocks both loading and drawing.
     */
    private float baseWidth;
    private float baseHeight;
    private PartialPDFPage part;
    /**
     * Bumped whenever a region render is requested or the region is dropped, so only the most
     * recent request may deliver.
     */
    private int partSequence;
    /**
     * Prevents queuing a second full-page render while one is pending.
     */
    private boolean renderingPage;
    /**
     * Set after a failed full-page render, so neither loadPages nor onDraw retries it.
     */
    private boolean failed;
    /**
     * Set when the pager destroys this view; pending results are then recycled instead of
     * delivered.
     */
    private boolean recycled;
    private List<PdfDocument.Link> links;

    SinglePdfView(Context context, AbsPdfFile pdfFile, int page, CacheManager cacheManager,
                  Configurator configurator, Executor renderExecutor) {
        super(context);
        this.pdfFile = pdfFile;
        this.page = page;
        this.cacheManager = cacheManager;
        this.configurator = configurator;
        this.renderExecutor = renderExecutor;
        blankPaint.setColor(Color.WHITE);
        animationManager = new AnimationManager(this, this);
        gestureManager = new HorizontalGestureManager(this, animationManager);
    }

    public float getZoom() {
        return zoom;
    }

    public float getCurrentXOffset() {
        return currentXOffset;
    }

    public float getCurrentYOffset() {
        return currentYOffset;
    }

    public float getPageWidth() {
        return baseWidth * zoom;
    }

    public float getPageHeight() {
        return baseHeight * zoom;
    }

    public boolean canMoveHorizontally() {
        // Half a pixel of slack keeps float rounding at zoom 1 from reporting a movable page.
        return getPageWidth() > getWidth() + 0.5f;
    }

    public boolean canMoveVertically() {
        return getPageHeight() > getHeight() + 0.5f;
    }

    public void zoomWithAnimation(float centerX, float centerY, float zoom) {
        animationManager.startZoomAnimation(centerX, centerY, this.zoom, zoom);
    }

    public void resetZoomWithAnimation() {
        zoomWithAnimation(getWidth() / 2f, getHeight() / 2f, 1f);
    }

    @Override
    public void zoomCenteredTo(float zoom, PointF pivot) {
        float ratio = zoom / this.zoom;
        this.zoom = zoom;
        // Keeps the page point under the pivot fixed. Zooming from 1 to 2 about x = 500 with
        // offset 0 gives a ratio of 2 and a new offset of 500 - 500 * 2 = -500, so the point that
        // was at 500 stays at 500.
        moveTo(pivot.x - (pivot.x - currentXOffset) * ratio, pivot.y - (pivot.y - currentYOffset) * ratio);
    }

    public void moveRelativeTo(float dx, float dy) {
        moveTo(currentXOffset + dx, currentYOffset + dy);
    }

    @Override
    public void moveTo(float x, float y) {
        float width = getPageWidth();
        float height = getPageHeight();
        // A page narrower than the view is centered; a wider one is clamped so no gap shows at
        // either edge. In a 1000 wide view, a 600 wide page sits at 200, and a 2000 wide page
        // accepts x only between -1000 and 0.
        currentXOffset = width <= getWidth() ? (getWidth() - width) / 2 : Math.max(getWidth() - width, Math.min(0, x));
        currentYOffset = height <= getHeight() ? (getHeight() - height) / 2 : Math.max(getHeight() - height, Math.min(0, y));
        invalidate();
    }

    public void performScrollEnd() {
        loadPages();
    }

    public void performZoomEnd() {
        loadPages();
    }

    public boolean handleLinkTap(float x, float y) {
        // The page's current on-screen rectangle; link bounds are mapped into it from page
        // coordinates.
        Rect pageArea = new Rect(Math.round(currentXOffset), Math.round(currentYOffset),
                Math.round(currentXOffset + getPageWidth()), Math.round(currentYOffset + getPageHeight()));
        if (!pageArea.contains((int) x, (int) y)) {
            return false;
        }
        if (links == null) {
            // Read once per view and then reused.
            links = pdfFile.getPageLinks(page);
        }
        for (PdfDocument.Link link : links) {
            if (pdfFile.mapRectToDevice(page, pageArea, link.getBounds()).contains(x, y)) {
                // A link with a URI is sent out as a URI; a link without one is treated as a jump
                // to another page of the document.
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

    public boolean performTap(MotionEvent e) {
        return configurator.callOnTap(e);
    }

    @Override
    public void loadPages() {
        // Nothing is rendered before the first size arrives or after recycling.
        if (recycled || baseWidth <= 0) {
            return;
        }
        DefaultPDFPage cached = cacheManager.findPage(page);
        // A missing or recycled cached bitmap triggers a new full-page render, unless one is
        // already running or has failed.
        if ((cached == null || cached.getBitmap().isRecycled()) && !renderingPage && !failed) {
            renderPage();
        }
        if (zoom > ZOOM_FOR_PART) {
            renderPart();
        } else {
            // Invalidates any region render still in flight, so it cannot appear after zooming
            // back out.
            partSequence++;
            part = null;
        }
    }

    public void recycle() {
        recycled = true;
        animationManager.stopAll();
        part = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == 0 || h == 0) {
            return;
        }
        Size size = pdfFile.getPageSize(page);
        // Fits the page inside the view while keeping its aspect ratio: a 600 by 800 page in a
        // 1080 by 1920 view gives a scale of min(1.8, 2.4) = 1.8 and a 1080 by 1440 base size.
        float scale = Math.min(w / (float) size.getWidth(), h / (float) size.getHeight());
        baseWidth = size.getWidth() * scale;
        baseHeight = size.getHeight() * scale;
        // A size change discards zoom, pan and the region bitmap, because all of them were
        // measured against the old size.
        zoom = 1f;
        part = null;
        // At zoom 1 the fitted page is centered along each axis where it does not overflow the
        // view, whatever values are passed.
        moveTo(0, 0);
        gestureManager.enableTouch();
        loadPages();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (baseWidth <= 0 || recycled) {
            return;
        }
        // The full-page bitmap is scaled up to the zoomed page rectangle, so above zoom 1 it blurs
        // until a region bitmap covers it.
        drawRect.set(currentXOffset, currentYOffset, currentXOffset + getPageWidth(), currentYOffset + getPageHeight());
        DefaultPDFPage cached = cacheManager.findPage(page);
        if (cached != null && !cached.getBitmap().isRecycled()) {
            canvas.drawBitmap(cached.getBitmap(), null, drawRect, bitmapPaint);
        } else {
            // A white rectangle stands for the page while its bitmap is missing.
            canvas.drawRect(drawRect, blankPaint);
            if (!renderingPage && !failed) {
                // pushed out of the cache by other pages
                renderPage();
            }
        }
        if (part != null && !part.getBitmap().isRecycled()) {
            RectF bounds = part.getPageRelativeBounds();
            // The region bitmap's bounds are fractions of the page, so the bitmap follows the page
            // through later zooms or moves until it is replaced.
            drawRect.set(currentXOffset + bounds.left * getPageWidth(), currentYOffset + bounds.top * getPageHeight(),
                    currentXOffset + bounds.right * getPageWidth(), currentYOffset + bounds.bottom * getPageHeight());
            canvas.drawBitmap(part.getBitmap(), null, drawRect, bitmapPaint);
        }
    }

    private void renderPage() {
        // Rendered at zoom 1 size, so one cached bitmap serves every zoom level.
        final int width = Math.max(1, Math.round(baseWidth));
        final int height = Math.max(1, Math.round(baseHeight));
        renderingPage = true;
        submit(width, height, 0, 0, width, height, new Result() {
            @Override
            public void deliver(Bitmap bitmap) {
                renderingPage = false;
                // Added to the shared cache rather than kept in this view; if the cache evicts it,
                // onDraw renders it again.
                cacheManager.addPage(new DefaultPDFPage(page, bitmap, CacheManager.nextSequence()));
                invalidate();
            }

            @Override
            public void fail() {
                renderingPage = false;
                failed = true;
            }
        });
    }

    private void renderPart() {
        float pageWidth = getPageWidth();
        float pageHeight = getPageHeight();
        RectF visible = new RectF(currentXOffset, currentYOffset, currentXOffset + pageWidth, currentYOffset + pageHeight);
        // intersect shrinks visible to the on-screen part of the page and returns false when the
        // page lies fully off screen.
        if (!visible.intersect(0, 0, getWidth(), getHeight())) {
            return;
        }
        int width = Math.round(visible.width());
        int height = Math.round(visible.height());
        if (width <= 0 || height <= 0) {
            return;
        }
        final int sequence = ++partSequence;
        // Bounds are fractions of the zoomed page: a 2000 wide page at offset -500 in a 1000 wide
        // view has a visible span of 0 to 1000, which gives bounds of 0.25 to 0.75.
        final RectF bounds = new RectF((visible.left - currentXOffset) / pageWidth, (visible.top - currentYOffset) / pageHeight,
                (visible.right - currentXOffset) / pageWidth, (visible.bottom - currentYOffset) / pageHeight);
        // The whole zoomed page is drawn, shifted by the offset, into a bitmap only as large as
        // the visible area. In the example above x is -500, so page pixels 500 to 1500 land in the
        // 1000 pixel bitmap.
        submit(width, height, Math.round(currentXOffset - visible.left), Math.round(currentYOffset - visible.top),
                Math.round(pageWidth), Math.round(pageHeight), new Result() {
                    @Override
                    public boolean wanted() {
                        // Becomes false once another region request or a zoom-out has bumped
                        // partSequence, so the older bitmap is recycled instead of shown.
                        return sequence == partSequence;
                    }

                    @Override
                    public void deliver(Bitmap bitmap) {
                        part = new PartialPDFPage(bitmap, bounds);
                        // The region bitmap is also registered with the shared cache as its
                        // current part.
                        cacheManager.setCurrentPart(part);
                        invalidate();
                    }
                });
    }

    private abstract static class Result {
        /**
         * Full-page renders are always wanted; only region renders override this.
         */
        boolean wanted() {
            return true;
        }

        abstract void deliver(Bitmap bitmap);

        /**
         * Region renders ignore failures; only the full-page render records them.
         */
        void fail() {
        }
    }

    private void submit(final int width, final int height, final int x, final int y, final int drawWidth,
                        final int drawHeight, final Result result) {
        // Read on the calling thread, so the background task uses the value current at submission.
        final boolean annotations = configurator.isAnnotationEnabled();
        try {
            renderExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    Throwable error = null;
                    try {
                        // ARGB_8888 is used here, so each pixel costs four bytes.
                        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        pdfFile.openPage(page);
                        pdfFile.renderPageBitmap(bitmap, page, x, y, drawWidth, drawHeight, annotations);
                    } catch (PageRenderingException e) {
                        // The underlying cause, when there is one, is reported instead of the
                        // wrapper.
                        error = e.getCause() != null ? e.getCause() : e;
                    } catch (OutOfMemoryError e) {
                        // Running out of memory while creating or rendering a large bitmap is
                        // reported as a page error instead of ending the render thread.
                        error = e;
                    }
                    final Bitmap rendered = error == null ? bitmap : null;
                    final Throwable failure = error;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked on the main looper, where gestures and drawing also change
                            // the fields read here. The bitmap is recycled when the view is gone,
                            // the request is stale or rendering failed.
                            if (recycled || !result.wanted() || failure != null) {
                                if (rendered != null) {
                                    rendered.recycle();
                                }
                                // Failures on a recycled view are dropped silently, because
                                // nothing will show them.
                                if (failure != null && !recycled) {
                                    result.fail();
                                    configurator.callOnPageError(page, failure);
                                }
                                return;
                            }
                            result.deliver(rendered);
                        }
                    });
                }
            });
        } catch (RejectedExecutionException closed) {
            // the pager has been recycled
            result.fail();
        }
    }
}
