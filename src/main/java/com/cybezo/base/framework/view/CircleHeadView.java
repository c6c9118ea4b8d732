/*
 * Draws up to four avatar tiles inside the view's padded area: the default drawable when there are
 * no entries, one full-size tile for a single entry, or half-size tiles in a two-by-two grid for
 * two to four entries. Each tile shows its cached bitmap if one has loaded, otherwise a coloured
 * circle with centred text, otherwise its own default resource. setInfo replaces the entries, and
 * loadPendingImages starts one Glide request per non-empty URL once the view has a size; onLayout
 * starts that pass if it has not yet run. Each result returns through onImageLoaded, which fills
 * bitmapCache and posts a redraw once pendingCount drops to zero. infos, bitmapCache and
 * pendingCount are guarded by the view's own monitor, and onDraw draws from copies taken under
 * that lock.
 */
package com.cybezo.base.framework.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.cybezo.base.R;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.image.DisplayImageOptions;
import com.cybezo.image.ImageCacheManager;
import com.cybezo.image.listener.ImageLoadingListener;
import com.cybezo.image.target.CustomViewTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleHeadView extends View {

    /**
     * Content of one tile; drawInfo tries the loaded bitmap for imageUrl first, then text on a
     * circle filled with color, then defaultResId, where 0 draws nothing.
     */
    public static class Info {
        public String text;
        public String imageUrl;
        public int color;

        public int defaultResId;

        public Info(int defaultResId) {
            this.defaultResId = defaultResId;
        }

        public Info() {
        }
    }

    private ColorStateList textColor;
    private int space;
    private Drawable defaultDrawable;
    private float textSize;

    private Paint paint;
    private TextPaint textPaint;
    private final Rect textBounds = new Rect();

    private final List<Info> infos = new ArrayList<>();
    private final Map<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Starts at -1 so onLayout can tell that no load pass has run; loadPendingImages sets it to
     * the number of requests started, and onImageLoaded counts it down, never below 0.
     */
    private int pendingCount = -1;

    public CircleHeadView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public CircleHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public CircleHeadView(Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public CircleHeadView(Context context, @Nullable AttributeSet attrs, @AttrRes int
            defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Without attrs every styled value keeps its Java default: text size 0, no spacing, no text
     * colour and no default drawable.
     */
    private void init(Context context, @Nullable AttributeSet attrs, @AttrRes int
            defStyleAttr, @StyleRes int defStyleRes) {
        boolean bold = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleHeadView, defStyleAttr, defStyleRes);
            textColor = a.getColorStateList(R.styleable.CircleHeadView_ch_textColor);
            // The fallback of 20 is in pixels, not scaled by density.
            textSize = a.getDimensionPixelSize(R.styleable.CircleHeadView_ch_textSize, 20);
            // Bold is chosen only when ch_textStyle holds -1; any other value leaves normal
            // weight.
            bold = a.getInt(R.styleable.CircleHeadView_ch_textStyle, 0) == -1;
            space = a.getDimensionPixelSize(R.styleable.CircleHeadView_ch_space, 0);
            int id = a.getResourceId(R.styleable.CircleHeadView_ch_default, -1);
            // getResourceId returns -1 when the attribute is absent, so only a real resource id
            // loads a drawable.
            if (id > 0) {
                defaultDrawable = ContextCompat.getDrawable(context, id);
            }

            a.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(bold);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Starts the first load pass for entries set before the view had a size; when pendingCount is
     * no longer -1 a pass has already run and nothing is started again.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        synchronized (this) {
            if (pendingCount == -1 && getWidth() > 0 && getHeight() > 0) {
                loadPendingImages();
            }
        }
    }

    /**
     * These setters only store the value; it is used at the next onDraw and triggers no redraw
     * itself.
     */
    public void setSpace(int space) {
        this.space = space;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int color) {
        this.textColor = ColorStateList.valueOf(color);
    }

    /**
     * Clearing the list and the cache together under the lock keeps onDraw from pairing old
     * bitmaps with new entries; the Glide clear drops any request still targeting this view.
     */
    public void setInfo(CircleHeadView.Info... imageInfos) {
        synchronized (this) {
            infos.clear();
            bitmapCache.clear();
            CollectionUtils.addAll(infos, imageInfos);
        }
        Glide.with(this).clear((View) this);
        postInvalidate();
        // While the view is unsized no request starts here; onLayout starts the pass later if
        // pendingCount is still -1.
        if (getWidth() > 0 && getHeight() > 0) {
            loadPendingImages();
        }
    }

    /**
     * Each entry with a non-empty URL adds one to pendingCount and starts one request, so a
     * repeated URL is requested and counted twice; for URLs "a", "" and "b" the count becomes 2.
     */
    private void loadPendingImages() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }

        synchronized (this) {
            pendingCount = 0;
            for (CircleHeadView.Info info : infos) {
                if (TextUtils.isEmpty(info.imageUrl)) {
                    continue;
                }

                pendingCount += 1;
                loadImage(info);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final List<Info> infos;
        final Map<String, Bitmap> bitmaps;
        synchronized (this) {
            // Copies are drawn from so load callbacks can change the shared state during drawing.
            infos = new ArrayList<>(this.infos);
            bitmaps = new HashMap<>(bitmapCache);
        }

        int l, t;
        final int width, height, radius;
        final int space;

        l = getPaddingLeft();
        t = getPaddingTop();
        width = getWidth() - getPaddingLeft() - getPaddingRight();
        height = getHeight() - getPaddingTop() - getPaddingBottom();
        radius = Math.min(width, height) / 2;
        int diameter = Math.min(width, height);

        space = this.space;
        // Size of one grid cell: with width 100 and space 4, halfWidth is 48 and the second column
        // spans 52 to 100.
        int halfWidth = (width - space) / 2;
        int halfHeight = (height - space) / 2;

        int count = infos.size();
        // Text is scaled by the cell-to-view ratio for grid layouts: textSize 20 with halfWidth 48
        // and width 100 gives 9.6.
        float textSize = this.textSize * 1.0f * halfWidth / width;

        if (textColor != null) {
            textPaint.setColor(textColor.getDefaultColor());
        }
        if (count <= 0) {
            drawDrawable(canvas, defaultDrawable, l, t, width, height);
        } else if (count == 1) {
            textPaint.setTextSize(this.textSize);
            Info info = infos.get(0);
            Bitmap bitmap = getBitmap(bitmaps, info.imageUrl);
            drawInfo(canvas, info, bitmap, l, t, width, height);
        } else if (count == 2) {
            textPaint.setTextSize(textSize);

            Info info = infos.get(0);
            Bitmap bitmap = getBitmap(bitmaps, info.imageUrl);
            drawInfo(canvas, info, bitmap, l, t, halfWidth, halfHeight);

            info = infos.get(1);
            bitmap = getBitmap(bitmaps, info.imageUrl);
            drawInfo(canvas, info, bitmap, l + halfWidth + space, t, halfWidth, halfHeight);

        } else if (count == 3) {
            textPaint.setTextSize(textSize);

            Info info = infos.get(0);
            Bitmap bitmap = getBitmap(bitmaps, info.imageUrl);
            // Three entries put one cell centred on the top row and two on the bottom row; with
            // width 100 and halfWidth 48 the top cell starts at x 26.
            drawInfo(canvas, info, bitmap, (width - halfWidth) / 2, t, halfWidth, halfHeight);

            info = infos.get(1);
            bitmap = getBitmap(bitmaps, info.imageUrl);
            drawInfo(canvas, info, bitmap, l, t + halfHeight + space, halfWidth, halfHeight);

            info = infos.get(2);
            bitmap = getBitmap(bitmaps, info.imageUrl);
            drawInfo(canvas, info, bitmap, l + halfWidth + space, t + halfHeight + space, halfWidth, halfHeight);
        } else if (count >= 4) {
            textPaint.setTextSize(textSize);

            Info info = infos.get(0);
            Bitmap bitmap = getBitmap(bitmaps, info.imageUrl);
            drawInfo(canvas, info, bitmap, l, t, halfWidth, halfHeight);

            info = infos.get(1);
            bitmap = getBitmap(bitmaps, info.imageUrl);
            drawInfo(canvas, info, bitmap, l + halfWidth + space, t, halfWidth, halfHeight);

            info = infos.get(2);
            bitmap = getBitmap(bitmaps, info.imageUrl);
            drawInfo(canvas, info, bitmap, l, t + halfHeight + space, halfWidth, halfHeight);

            info = infos.get(3);
            bitmap = getBitmap(bitmaps, info.imageUrl);
            drawInfo(canvas, info, bitmap, l + halfWidth + space, t + halfHeight + space, halfWidth, halfHeight);
        }
    }

    /**
     * The drawable is fetched from resources on every draw, and an id of 0 draws nothing.
     */
    private void drawResource(Canvas canvas, int resId, int l, int t, int width, int height) {
        Drawable drawable = resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null;
        drawDrawable(canvas, drawable, l, t, width, height);
    }

    private void drawDrawable(Canvas canvas, Drawable drawable, int l, int t, int width, int height) {
        if (drawable != null) {
            drawable.setBounds(l, t, l + width, t + height);
            drawable.draw(canvas);
        }
    }

    /**
     * A bitmap is stretched to fill the whole cell rectangle; only the text fallback is drawn as a
     * circle, with radius width / 2 using integer division.
     */
    private void drawInfo(Canvas canvas, Info info, Bitmap bitmap, int l, int t, int width, int height) {
        float cx;
        float cy;
        cx = l + width / 2f;
        cy = t + height / 2f;
        if (bitmap == null) {
            if (TextUtils.isEmpty(info.text)) {
                drawResource(canvas, info.defaultResId, l, t, width, height);
            } else {
                paint.setColor(info.color);
                canvas.drawCircle(cx, cy, width / 2, paint);

                drawText(canvas, textPaint, info.text, cx, cy);
            }
        } else {
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect dst = new Rect(l, t, l + width, t + height);
            canvas.drawBitmap(bitmap, src, dst, null);
        }
    }

    /**
     * An empty URL has no cache entry, so its tile goes straight to the text or resource fallback.
     */
    private Bitmap getBitmap(Map<String, Bitmap> bitmaps, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        return bitmaps.get(url);
    }

    /**
     * Subtracting exactCenterY puts the middle of the glyph bounds on cy: bounds from -14 to 0
     * give a centre of -7, so the baseline lands at cy + 7.
     */
    public void drawText(Canvas canvas, Paint paint, String text, float cx, float cy) {
        paint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, cx, cy - textBounds.exactCenterY(), paint);
    }

    /**
     * The target is keyed by the URL, and the listener forwards completions and failures, the
     * latter as a null bitmap, only when they report this view; start and cancel are ignored.
     */
    public void loadImage(final CircleHeadView.Info info) {
        DisplayImageOptions options = DisplayImageOptions.builder().build();
        Glide.with(this)
                .asBitmap()
                .load(info.imageUrl)
                .apply(ImageCacheManager.getRequestOptions(options))
                .into(new CustomViewTarget<>(
                        this,
                        info.imageUrl,
                        new ImageLoadingListener<Bitmap>() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, Exception e) {
                                if (view == CircleHeadView.this) {
                                    onImageLoaded(s, null);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (view == CircleHeadView.this) {
                                    onImageLoaded(s, bitmap);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        })
                );
    }

    /**
     * Only the first entry with a matching URL is counted, so each callback lowers pendingCount by
     * one; a URL no longer in infos after setInfo changes nothing.
     */
    private void onImageLoaded(String imageUrl, Bitmap bitmap) {
        synchronized (this) {
            boolean loaded = false;
            for (Info info : infos) {
                if (!imageUrl.equals(info.imageUrl)) {
                    continue;
                }

                pendingCount -= 1;
                pendingCount = pendingCount >= 0 ? pendingCount : 0;
                loaded = true;

                // A failed load still counts as finished, but stores nothing, so that tile keeps
                // its fallback.
                if (bitmap != null) {
                    bitmapCache.put(imageUrl, bitmap);
                }
                break;
            }

            // The redraw is posted only after the last outstanding request reports back, giving
            // one invalidate for a batch of loads.
            if (loaded && pendingCount <= 0) {
                postInvalidate();
            }
        }
    }
}
