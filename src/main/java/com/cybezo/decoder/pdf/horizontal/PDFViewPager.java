/*
 * ViewPager that opens a PDF in the background and shows one zoomable SinglePdfView per page. load
 * recycles any earlier document and starts decoding with the configurator's source and password.
 * Once the document arrives, it is wrapped in an AbsPdfFile and a PageAdapter is installed. Every
 * page view shares the same CacheManager and the one render thread created for each load. A
 * generation counter ties each decode to the load that started it, so results from a superseded
 * load are closed or ignored.
 */
package com.cybezo.decoder.pdf.horizontal;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.decoder.pdf.Configurator;
import com.cybezo.decoder.pdf.decode.DecodingAsyncTask;
import com.cybezo.decoder.pdf.decode.PDFDecodeListener;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class PDFViewPager extends ViewPager {

    private static final String TAG = "PDFViewPager";

    private final CacheManager cacheManager = new CacheManager();
    private PdfiumCore pdfiumCore;
    private DecodingAsyncTask decodingTask;
    private ExecutorService renderExecutor;
    private Configurator configurator;
    private AbsPdfFile pdfFile;
    /**
     * Incremented by each recycle; a decode callback whose captured value no longer matches
     * belongs to an older load.
     */
    private int generation;
    /**
     * Lets a page view stop the pager from taking over a drag for the rest of the current gesture;
     * it is reset to true at the next down event.
     */
    private boolean shouldIntercept = true;

    public PDFViewPager(Context context) {
        this(context, null);
    }

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pdfFile != null) {
                    // There are no pages to report before a document is open, so selections made
                    // then are not passed on.
                    configurator.callOnPageChange(position, pdfFile.getPageCount());
                }
            }
        });
    }

    public void load(Configurator configurator) {
        // Must run before the new configurator is stored, because it disposes the old file and
        // bumps the generation that the new callbacks capture.
        recycle();
        this.configurator = configurator;
        if (pdfiumCore == null) {
            pdfiumCore = new PdfiumCore(getContext());
        }
        // The thread is a daemon, so a render still running does not keep the process alive. With
        // a single thread, pages render one at a time in submission order.
        renderExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "pdf-page-render");
                thread.setDaemon(true);
                return thread;
            }
        });
        // Captured here, after recycle has already incremented the counter, so this load's
        // callbacks match until the next recycle or load.
        final int gen = generation;
        final PdfiumCore core = pdfiumCore;
        decodingTask = new DecodingAsyncTask(configurator.getDocumentSource(), configurator.getPassword(),
                new PDFDecodeListener() {
                    @Override
                    public void onDocumentDecoded(PdfDocument document) {
                        if (gen != generation) {
                            // A document that arrives after a newer load or a recycle is closed
                            // here, so its native resources are not left open.
                            core.closeDocument(document);
                        } else {
                            onDocumentOpened(document);
                        }
                    }

                    @Override
                    public void onDecodeError(Throwable t) {
                        if (gen == generation) {
                            Log.e(TAG, "cannot open the document", t);
                            PDFViewPager.this.configurator.callOnPageError(-1, t);
                        }
                    }
                }, core);
        // Runs on the shared AsyncTask pool instead of the default serial executor, so decoding
        // does not wait behind other AsyncTasks.
        decodingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public AbsPdfFile getPdfFile() {
        return pdfFile;
    }

    public int getPageCount() {
        return pdfFile == null ? 0 : pdfFile.getPageCount();
    }

    public void jumpTo(int page) {
        setCurrentItem(page, false);
    }

    public void recycle() {
        generation++;
        if (decodingTask != null) {
            // If this task still reports a document later, the generation bump above makes its
            // callback close that document.
            decodingTask.cancel(true);
            decodingTask = null;
        }
        if (renderExecutor != null) {
            // Queued renders are dropped and later submits are rejected, which the page views
            // treat as a failure.
            renderExecutor.shutdownNow();
            renderExecutor = null;
        }
        if (getAdapter() != null) {
            setAdapter(null);
        }
        // The adapter is removed first, so the page views are destroyed and recycled before the
        // cached bitmaps and the file they use are released.
        cacheManager.setCurrentPart(null);
        cacheManager.recycleAll();
        if (pdfFile != null) {
            pdfFile.dispose();
            pdfFile = null;
        }
    }

    public void setShouldInterceptTouchEvent(boolean intercept, MotionEvent event) {
        // This applies only when interception is switched back on in the middle of a gesture. The
        // pager missed this gesture's down event, so a copy of the current event sent as a down
        // gives it a starting point for measuring the drag.
        if (intercept && !shouldIntercept && event != null) {
            // the drag is measured from here
            MotionEvent down = MotionEvent.obtain(event);
            down.setAction(MotionEvent.ACTION_DOWN);
            super.onInterceptTouchEvent(down);
            down.recycle();
        }
        shouldIntercept = intercept;
    }

    public boolean getShouldInterceptTouchEvent() {
        return shouldIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts with the pager free to intercept, whatever a page view set
            // during the last one.
            shouldIntercept = true;
            return super.onInterceptTouchEvent(ev);
        }
        return shouldIntercept && super.onInterceptTouchEvent(ev);
    }

    private void onDocumentOpened(PdfDocument document) {
        try {
            pdfFile = new AbsPdfFile(pdfiumCore, document);
        } catch (RuntimeException e) {
            pdfiumCore.closeDocument(document);
            configurator.callOnPageError(-1, e);
            return;
        }
        setAdapter(new PageAdapter(pdfFile, renderExecutor));
        // Clamped to the document: a default of 5 on a 3-page file opens page 2, and a file with
        // no pages still gives 0.
        int page = Math.max(0, Math.min(configurator.getDefaultPage(), pdfFile.getPageCount() - 1));
        if (page == 0) {
            // a new adapter starts at page 0, so no selection is reported for it
            configurator.callOnPageChange(0, pdfFile.getPageCount());
        } else {
            setCurrentItem(page, false);
        }
        // Called last, so the listener sees the adapter installed and the start page selected.
        configurator.callOnLoadComplete(pdfFile);
    }

    private class PageAdapter extends PagerAdapter {
        private final AbsPdfFile file;
        private final ExecutorService executor;

        PageAdapter(AbsPdfFile file, ExecutorService executor) {
            this.file = file;
            this.executor = executor;
        }

        @Override
        public int getCount() {
            return file.getPageCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is created for each position. Its full-page render goes into the shared
            // cache, so a page created again later can draw from the cache without rendering
            // again.
            SinglePdfView view = new SinglePdfView(getContext(), file, position, cacheManager, configurator, executor);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            SinglePdfView view = (SinglePdfView) object;
            // Recycling the view before removal makes its pending renders discard their bitmaps
            // rather than deliver them to a detached view.
            view.recycle();
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
