/*
 * Renders small page thumbnails into ImageViews on one background thread and caches them by page
 * number in an LRU cache limited to 8 MiB of bitmap bytes. displayPage records which page each
 * view now wants. It then either shows a cached bitmap at once or clears the view and queues a
 * render. The finished bitmap is posted back to the main looper, cached, and set on the view only
 * if the view still wants that page. This lets reused list views request new pages without older
 * renders landing in them.
 */
package com.cybezo.decoder.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.decoder.pdf.exception.PageRenderingException;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.utils.UIHelper;
import com.shockwave.pdfium.util.Size;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class PDFBitmapManager {

    private static final int DEFAULT_THUMB_WIDTH_DP = 96;
    private static final int CACHE_BYTES = 8 * 1024 * 1024;

    private final Context context;
    private final AbsPdfFile pdfFile;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, Future<?>> tasks = new HashMap<>();
    private final Map<ImageView, Integer> wanted = new HashMap<>();
    /**
     * Sized by getByteCount, so the limit is in bytes rather than entries; an RGB_565 thumbnail of
     * 96 by 124 pixels counts 23,808 bytes.
     */
    private final LruCache<Integer, Bitmap> cache = new LruCache<Integer, Bitmap>(CACHE_BYTES) {
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public PDFBitmapManager(Context context, AbsPdfFile pdfFile) {
        this.context = context;
        this.pdfFile = pdfFile;
    }

    public void displayPage(final ImageView view, final int page) {
        // Drops the view's earlier request first, so a reused view never receives a bitmap for its
        // previous page.
        cancel(view);
        wanted.put(view, page);
        Bitmap cached = cache.get(page);
        if (cached != null && !cached.isRecycled()) {
            view.setImageBitmap(cached);
            return;
        }
        // Cleared so the previous page's image is not shown while the new one renders.
        view.setImageDrawable(null);
        // After cancelAll only cached pages can be shown, because submitting would throw.
        if (executor.isShutdown()) {
            return;
        }
        final Rect size = thumbnailSize(view, page);
        try {
            tasks.put(view, executor.submit(new Runnable() {
                @Override
                public void run() {
                    // RGB_565 uses two bytes per pixel, half of ARGB_8888, so more thumbnails fit
                    // in the cache.
                    final Bitmap bitmap = Bitmap.createBitmap(size.width(), size.height(), Bitmap.Config.RGB_565);
                    try {
                        pdfFile.openPage(page);
                        pdfFile.renderPageBitmap(bitmap, page, false);
                    } catch (PageRenderingException e) {
                        bitmap.recycle();
                        // A failed page leaves the view empty. Nothing is cached, so a later
                        // displayPage tries again.
                        return;
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Cached even when the view has moved on, so scrolling back shows the
                            // page without another render.
                            cache.put(page, bitmap);
                            Integer shown = wanted.get(view);
                            if (shown != null && shown == page) {
                                tasks.remove(view);
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }));
        } catch (RejectedExecutionException ignored) {
            // cancelled meanwhile
        }
    }

    public void cancelAll() {
        executor.shutdownNow();
        tasks.clear();
        wanted.clear();
    }

    public void recycleView(ImageView view, int index) {
        cancel(view);
        view.setImageDrawable(null);
    }

    private void cancel(ImageView view) {
        wanted.remove(view);
        Future<?> task = tasks.remove(view);
        if (task != null) {
            // false lets a render that is already running finish. Its result is still cached but
            // not shown, because the view's wanted entry is gone.
            task.cancel(false);
        }
    }

    private Rect thumbnailSize(ImageView view, int page) {
        Size pageSize = pdfFile.getPageSize(page);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Without a fixed layout width, the box is 96 dp wide. Without a fixed height it is
        // unbounded, so only the width limits the scale.
        int boxWidth = params != null && params.width > 0 ? params.width : UIHelper.dipToPx(context, DEFAULT_THUMB_WIDTH_DP);
        int boxHeight = params != null && params.height > 0 ? params.height : Integer.MAX_VALUE;
        // The page is scaled to fit the box while keeping its aspect ratio: a 612 by 792 page in a
        // 300 pixel wide box gives a scale of about 0.49 and a 300 by 388 bitmap.
        float scale = Math.min(boxWidth / (float) pageSize.getWidth(), boxHeight / (float) pageSize.getHeight());
        // Each side is at least 1 pixel, because createBitmap rejects zero sizes.
        return new Rect(0, 0, Math.max(1, Math.round(pageSize.getWidth() * scale)),
                Math.max(1, Math.round(pageSize.getHeight() * scale)));
    }
}
