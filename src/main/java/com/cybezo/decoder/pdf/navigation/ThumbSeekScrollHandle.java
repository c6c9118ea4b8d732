/*
 * Draws a horizontal seek strip of small PDF page thumbnails plus a larger marker for the current
 * page, and turns taps or drags on the strip into page numbers for a listener. setPdfFile and
 * onSizeChanged run calculateLayout, which scales every page to one thumbnail height and picks
 * which pages fit in the width. onDraw draws each chosen page from a bitmap cache, or draws a
 * white box and queues a render. A background thread drains that queue, renders pages into the
 * cache (shared with the UI thread under its own lock) and posts a redraw. release stops rendering
 * and empties the cache.
 */
package com.cybezo.decoder.pdf.navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.cybezo.decoder.R;
import com.cybezo.decoder.pdf.exception.PageRenderingException;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.utils.UIHelper;
import com.shockwave.pdfium.util.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThumbSeekScrollHandle extends View implements ScrollHandle {

    /**
     * Work item for the render thread; bounds comes from the file's page bounds at the given
     * height, and its size becomes the bitmap size.
     */
    private class RenderInfo {
        public int pageIndex;
        public Rect bounds;
        public int width;
        public int height;

        public RenderInfo(int pageIndex, int width, int height) {
            this.pageIndex = pageIndex;
            this.width = width;
            this.height = height;
            this.bounds = pdfFile.getPageBounds(pageIndex, height);
        }
    }

    /**
     * Runs until the queue is empty or stopped is set, so the thread ends whenever the queue runs
     * dry and requestRender starts a new one. A page with empty bounds ends the thread rather than
     * being skipped.
     */
    private class PdfRenderThread extends Thread {

    	@Override
    	public void run()
    	{
    		while(!stopped) {
    			 RenderInfo task = renderQueue.poll();
    			 if(task == null) {
    				 break;
    			 }
    			 Bitmap bitmap;
    			 synchronized (bitmaps) {
    				 bitmap = bitmaps.get(task.pageIndex);
    			 }
    			 // A cached page is not rendered again unless its bitmap was recycled.
    			 if(bitmap == null || bitmap.isRecycled()) {
    				 if(task.bounds.width() <= 0 || task.bounds.height()<=0) {
    					 break;
    				 }
    				 // If rendering throws, the bitmap is not cached, but onPageRendered still
    				 // triggers a redraw, and onDraw will queue the page again.
    				 bitmap = Bitmap.createBitmap(task.bounds.width(),task.bounds.height(),Bitmap.Config.RGB_565);
        			 try {
					pdfFile.openPage(task.pageIndex);
					pdfFile.renderPageBitmap(bitmap, task.pageIndex, false);
					synchronized (bitmaps) {
						bitmaps.put(task.pageIndex, bitmap);
					}
				} catch (PageRenderingException e) {
					e.printStackTrace();
				}
    			 }
    			 // Only triggers a UI-thread redraw; the bitmap and size arguments go unused.
    			 onPageRendered(bitmap, task.bounds, task.pageIndex, task.width, task.height);
        	}
    	}

    }


    /**
     * Width of the displayed strip as set by calculateLayout; onTouchEvent uses it to map a touch
     * x to a page.
     */
    private int thumbsWidth = 0;
    /**
     * Rendered thumbnails keyed by page index, written by the render thread and read by drawing
     * code; every access locks on this object.
     */
    private SparseArray<Bitmap> bitmaps = new SparseArray<>();

    /**
     * Pending render tasks keyed by page index; requestRender checks the key so a page is not
     * queued twice.
     */
    private RenderingTaskQueue<RenderInfo> renderQueue = new RenderingTaskQueue<>(5,0);

    public interface OnScrollListener {
        void onScrollToPage(int pageNumber);
    }

    private OnScrollListener scrollListener;

    private int currentPage = 0;

    private int pageCount;

    /**
     * Page indices drawn in the strip, in drawing order; may be every page or an evenly spaced
     * sample.
     */
    private ArrayList<Integer> displayedPages;

    /**
     * Thumbnail size for every page, indexed by page number.
     */
    private List<Size> pageSizes;

    private AbsPdfFile pdfFile;

    /**
     * Thumbnail width of the most common page shape at thumbHeight; getScaledSize also uses it as
     * the minimum width of every thumbnail.
     */
    private int standardWidth;

    private PdfRenderThread renderThread;

    /**
     * Set by release; the render thread checks it before each task.
     */
    private boolean stopped = false;

    private Paint paint;

    private final int thumbHeight;

    private final int spacing;

    public ThumbSeekScrollHandle(Context context) {
        this(context, null);
    }

    public ThumbSeekScrollHandle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        displayedPages = new ArrayList<>();
        pageSizes = new ArrayList<>();
        renderThread = new PdfRenderThread();
        paint = new Paint();
        paint.setColor(Color.WHITE);
		setBackgroundColor(context.getResources().getColor(R.color.decoder_preview_bottom_bg));
        thumbHeight = UIHelper.dipToPx(context, 28f);
        spacing = UIHelper.dipToPx(context, 4f);
    }

    /**
     * Layout is recomputed for the new file, and a render thread is started only if none is alive.
     */
    public void setPdfFile(AbsPdfFile pdfFile) {
        this.pdfFile = pdfFile;
        this.pageCount = pdfFile.getPageCount();
        calculateLayout();
        if(renderThread == null || !renderThread.isAlive()) {
        	renderThread = new PdfRenderThread();
        	renderThread.start();
        }
        this.invalidate();
    }

    @Override
    public void setCurrentPage(int page) {
    	if (currentPage != page) {
    		currentPage = page;
    		invalidate();
    	}
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    void onPageRendered(final Bitmap bitmap, final Rect thumbBounds, final int pageIndex, final int pageWidth, final int pageHeight) {
    	post(new Runnable() {
			
			@Override
			public void run() {
				postInvalidate();
			}
		});

    }

    private boolean hasPdfFile() {
        return pdfFile != null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		calculateLayout();
        invalidate();
        
    }
    

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasPdfFile()) {
            return;
        }

        // The strip starts one spacing past the offset that centers it in the view; y centers the
        // thumbnail row vertically.
        int offset = spacing + getStartOffset();
        int y = (getMeasuredHeight() - thumbHeight) / 2;

        for (int i = 0; i < displayedPages.size(); i++) {
            int page = displayedPages.get(i);
            if (i > 0) {
                offset += spacing * 2 + pageSizes.get(page - 1).getWidth();
            }
            Bitmap bitmap;
            synchronized (bitmaps) {
                bitmap = bitmaps.get(page);
            }
            Rect destRect;
            // Pages at exactly standardWidth (including narrower pages raised to it) are centered
            // in their slot using their real bounds; e.g. standardWidth 60 and bounds width 40
            // give a 10 px inset.
            if (pageSizes.get(page).getWidth() == standardWidth) {
                Rect size = pdfFile.getPageBounds(page,thumbHeight);
                destRect = new Rect((standardWidth - size.width()) / 2 + offset, y, (standardWidth - size.width()) / 2 + offset + size.width(), y + thumbHeight);
            } else {
                destRect = new Rect(offset, y, pageSizes.get(page).getWidth() + offset, y + thumbHeight);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
            	canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),destRect, paint);
            } else {
                requestRender(page,pageSizes.get(page).getWidth(),pageSizes.get(page).getHeight());
                canvas.drawRect(destRect, paint);
            }
        }
        // Drawn last so the current-page marker overlaps the row.
        drawPageThumb(canvas,currentPage);
    }

    /**
     * The marker is 1.25 times the thumbnail size. With all pages shown, it starts at the page's
     * slot, found by summing earlier widths; otherwise it is placed proportionally, e.g. draw
     * width 800, 100 pages, index 25 gives start offset plus 200.
     */
    protected void drawPageThumb(Canvas canvas,int index) {
        int y = (getMeasuredHeight() - (int)(thumbHeight * 1.25f)) / 2;
        int offset;
        if(displayedPages.size() == pageCount) {
            offset = spacing + getStartOffset();
            for (int i = 0;i < displayedPages.size();i++) {
                if(displayedPages.get(i) >= index) {
                    break;
                }
                offset += pageSizes.get(displayedPages.get(i)).getWidth() + spacing * 2;
            }
        } else {
            offset = getStartOffset() + (getDrawWidth() * index) / pageCount;
        }
        Rect size = pdfFile.getPageBounds(index, thumbHeight);
        int width = (int)(size.width() * 1.25f);
        int height = (int)(size.height() * 1.25f);
        // Shifts left by half the extra width so the marker centers over the slot, e.g. 75 px
        // marker over 60 px slot moves left 7, then clamps inside the strip.
        offset = offset - (width - pageSizes.get(index).getWidth()) / 2;
        if(offset < 0) {
            offset = 0;
        } else {
            if(offset + width > getStartOffset() + getDrawWidth()) {
                offset = getStartOffset() + getDrawWidth() - width;
            }
        }
        Bitmap bitmap;
        synchronized (bitmaps) {
            bitmap = bitmaps.get(index);
        }
        Rect src = bitmap != null ? new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()) : null;
        Rect dst = new Rect(offset, y, offset + width, y + height);
        if(bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, src, dst, paint);
        } else {
        	requestRender(index,pageSizes.get(index).getWidth(),pageSizes.get(index).getHeight());
        	canvas.drawRect(dst, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasPdfFile()) {
            return super.onTouchEvent(event);
        }

        // Margin left of the centered strip; touches outside the strip are consumed but change
        // nothing.
        int seekWidth = (getMeasuredWidth() - thumbsWidth) / 2;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN://多指
                if (event.getX() < seekWidth) {
                    return true;
                }
                if (event.getX() > seekWidth + thumbsWidth) {
                    return true;
                }
                // Fraction across the strip times page count, e.g. 400 px into an 800 px strip
                // with 10 pages gives page 5; the far edge would give pageCount, hence the clamp
                // below.
                currentPage = (int) (((event.getX() - seekWidth) / thumbsWidth) * pageCount);

                if (currentPage < 0) {
                    currentPage = 0;
                } else if (currentPage >= pageCount) {
                    currentPage = pageCount - 1;
                }
                if (scrollListener != null) {
                    scrollListener.onScrollToPage(currentPage);
                }
                postInvalidate();
                return true;
            // Lift and cancel are consumed without changing the page.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP://多指
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int getViewWidth() {
        int widthWithoutPadding = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		//屏幕宽度超过1080时，按照1080处理
        return widthWithoutPadding > 1080 ? 1080 : widthWithoutPadding;
    }

    /**
     * Half the space left after padding and strip width; negative when the strip is wider than the
     * padded view.
     */
    private int getStartOffset() {
        return (getMeasuredWidth() - getPaddingLeft() - getDrawWidth() - getPaddingRight()) / 2;
    }

    /**
     * Each displayed thumbnail takes its width plus a spacing on each side.
     */
    private int getDrawWidth() {
        float width = 0.0f;
        for (Integer page : displayedPages) {
            width += pageSizes.get(page).getWidth() + 2 * spacing;
        }
        return (int) width;
    }

    private void calculateLayout() {

        if (!hasPdfFile()) {
            return;
        }

			// Must run before pageSizes is filled, since getScaledSize uses standardWidth as a
			// floor.
			computeStandardWidth();

        pageSizes.clear();

        for (int i = 0; i < pdfFile.getPageCount(); i++) {//每页单独控制宽高缩放
            Size pageSize = pdfFile.getPageSize(i);
            Size thumbSize = getScaledSize(pageSize);
            pageSizes.add(thumbSize);
        }

        if (pageCount > 0) {
            displayedPages.clear();
			float totalPageWidth = 0.0f;
			for (Size page : pageSizes) {
				totalPageWidth += page.getWidth();
			}
			float averagePageWidth = totalPageWidth / pageCount;

			// Every page is shown when all thumbnails plus two spacings each fit the capped view
			// width.
			if(totalPageWidth + 2 * spacing * pageCount < getViewWidth()) {
            	for (int i = 0;i < pageCount;i++) {
            		displayedPages.add(i);
            	}
			} else {
				// Starts from how many average-width thumbnails fit, then drops one per pass and
				// samples evenly; e.g. 101 pages and 10 slots gives step 10, pages 0, 10 … 90,
				// then 100 is appended.
				float maxPages = getViewWidth() / (averagePageWidth + 2 * spacing);

				do {
					displayedPages.clear();

					maxPages -= 1;
					float ratio = (pageCount - 1) / maxPages;
					float position = 0.0f;
					for (int i = 0; i < maxPages; i++) {
						int pageNumber = Math.round(position);
						if (pageNumber < pageCount) {
							displayedPages.add(pageNumber);
						}
						position += ratio;
					}
					//还要保证最后一页可见
					displayedPages.add(pageCount - 1);
				} while (getDrawWidth() > getViewWidth() && displayedPages.size() > 1);
			}

            // Saved for touch mapping.
            thumbsWidth = getDrawWidth();
        }
    }

    /**
     * Requires at least one page. Ratios are grouped by exact float equality; the first page's
     * ratio is kept unless another has a strictly higher count.
     */
    private void computeStandardWidth() {
        float[] ratios = new float[pdfFile.getPageCount()];
        for (int i = 0; i < pdfFile.getPageCount(); i++) {
            Size size = pdfFile.getPageSize(i);
            ratios[i] = size.getWidth() / (size.getHeight() + 0.0f);
        }

        HashMap<Float, Integer> map = new HashMap<Float, Integer>();
        for (float ratio : ratios) {
            if (map.containsKey(ratio)) {
                map.put(ratio, map.get(ratio) + 1);
            } else {
                map.put(ratio, 1);
            }
        }
        Float mostRatio = ratios[0];
        for (Float ratio : map.keySet()) {
            if (map.get(ratio) > map.get(mostRatio)) {
                mostRatio = ratio;
            }
        }
        standardWidth = (int) (thumbHeight * mostRatio);
    }

    /**
     * stopped stays true afterwards, so any render thread started later exits before doing work.
     */
    public void release() {
    	stopped = true;
    	synchronized (bitmaps) {
    		bitmaps.clear();
    	}
    }

    /**
     * A page already queued is skipped; the thread is restarted if it ended when the queue
     * emptied.
     */
    private void requestRender(int pageIndex,int width, int height) {
    	if(renderQueue.contains(pageIndex)) {
    		return;
    	}
    	
        RenderInfo task = new RenderInfo(pageIndex,width, height);
        renderQueue.add(task,pageIndex);
        if(renderThread == null || !renderThread.isAlive()) {
        	renderThread = new PdfRenderThread();
        	renderThread.start();
        }

    }

    private Size getScaledSize(Size originalSize) {
    	
    	// Scales to thumbHeight using integer division, then raises to standardWidth; e.g. 600x800
    	// at height 84 gives 63, while 400x800 gives 42, raised to standardWidth if that is
    	// larger.
    	float ratio = (float)(originalSize.getWidth() * thumbHeight / originalSize.getHeight());
    	ratio = Math.max(ratio, (float)standardWidth);
		return new Size((int) ratio, thumbHeight);

    }

	public boolean isHandleVisible() {
		return getVisibility() == View.VISIBLE;
	}

	public void show() {
		this.setVisibility(View.VISIBLE);
	}

	/**
	 * GONE rather than INVISIBLE, so the strip also gives up its layout space.
	 */
	public void hide() {
		this.setVisibility(View.GONE);
	}

}
