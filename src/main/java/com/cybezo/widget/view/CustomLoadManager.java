/*
 * Drives "load more" for a ListView or a RecyclerView on behalf of an ILoadView host. Each
 * manager's setup attaches a scroll listener once. When scrolling reaches the list end and
 * canLoadMore agrees, it calls loadView.loadMore. The host then calls showLoading and hideLoading
 * around its load. The ListView variant adds and removes a footer holding a ProgressBar. The
 * RecyclerView variant adds and removes an item decoration that reserves space under the last item
 * and draws a spinning arc in it. Both tint the progress with the first scheme color.
 */
package com.cybezo.widget.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public abstract class CustomLoadManager {

    /**
     * Host callbacks; the managers read this state on every scroll event and call loadMore when
     * the end is reached.
     */
    public interface ILoadView {
        int[] getSchemeColors();

        boolean isPullingUp();

        boolean isLoadEnable();

        boolean isLoading();

        void loadMore();

        CustomRefreshLayout.OnScrollListener getOnScrollListener();
    }

    protected final ILoadView loadView;

    protected CustomLoadManager(ILoadView loadView) {
        this.loadView = loadView;
    }

    public abstract void setup();

    public abstract void showLoading();

    public abstract void hideLoading();

    /**
     * All three must hold, so a load in progress or a disabled loader blocks further loadMore
     * calls while scroll events keep arriving.
     */
    protected boolean canLoadMore() {
        return loadView.isLoadEnable() && !loadView.isLoading() && loadView.isPullingUp();
    }

    /**
     * Falls back to opaque black when the scheme array is null or empty; otherwise only the first
     * color is used, e.g. {0xFF2196F3, 0xFFFF0000} gives 0xFF2196F3.
     */
    protected int getProgressColor() {
        int[] colors = loadView.getSchemeColors();
        return colors != null && colors.length > 0 ? colors[0] : 0xFF000000;
    }

    /**
     * Converts dp to pixels with the view's display metrics and truncates, e.g. 8dp at density 2.0
     * gives 16px.
     */
    protected static int dp(View view, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, view.getResources().getDisplayMetrics());
    }

    /**
     * Registers itself as the list's AbsListView.OnScrollListener, so it forwards every scroll
     * event to the host's own listener.
     */
    public static class ListViewLoadManager extends CustomLoadManager implements AbsListView.OnScrollListener {
        private final ListView listView;
        /**
         * Built lazily on the first showLoading and reused afterwards; footerAdded records whether
         * it is attached, so adds and removes stay paired.
         */
        private View footer;
        private boolean footerAdded = false;
        private boolean setup = false;

        public ListViewLoadManager(ListView listView, ILoadView loadView) {
            super(loadView);
            this.listView = listView;
        }

        @Override
        public void setup() {
            // Guard so repeated setup calls register only once; setOnScrollListener replaces any
            // earlier listener, which is why events are forwarded to getOnScrollListener.
            if (!setup) {
                setup = true;
                listView.setOnScrollListener(this);
            }
        }

        @Override
        public void showLoading() {
            // The footer is an 8dp-padded frame centering a 24dp indeterminate ProgressBar, tinted
            // with SRC_IN so only its shape takes the color; the color is read only when the
            // footer is built.
            if (footer == null) {
                FrameLayout frame = new FrameLayout(listView.getContext());
                int padding = dp(listView, 8);
                frame.setPadding(0, padding, 0, padding);
                ProgressBar progressBar = new ProgressBar(listView.getContext());
                progressBar.setIndeterminate(true);
                progressBar.getIndeterminateDrawable().setColorFilter(getProgressColor(), PorterDuff.Mode.SRC_IN);
                int size = dp(listView, 24);
                frame.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
                footer = frame;
            }
            if (!footerAdded) {
                footerAdded = true;
                // Added as non-selectable, then the selection jumps to the last row (getCount
                // includes footers) so the new footer scrolls into view.
                listView.addFooterView(footer, null, false);
                listView.setSelection(listView.getCount() - 1);
            }
        }

        @Override
        public void hideLoading() {
            // Removes only when attached, so hideLoading without an earlier showLoading does
            // nothing.
            if (footerAdded) {
                footerAdded = false;
                listView.removeFooterView(footer);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            CustomRefreshLayout.OnScrollListener listener = loadView.getOnScrollListener();
            if (listener != null) {
                listener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Forwarding happens first, so the host listener sees every event whether or not a
            // load is triggered.
            CustomRefreshLayout.OnScrollListener listener = loadView.getOnScrollListener();
            if (listener != null) {
                listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            // True once the last item is visible, e.g. first 15, visible 5, total 20 gives 20 >=
            // 20; an empty list never triggers. onScroll keeps firing, so canLoadMore's isLoading
            // check is what stops repeat calls.
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && canLoadMore()) {
                loadView.loadMore();
            }
        }
    }

    public static class RecyclerLoadManager extends CustomLoadManager {
        private final RecyclerView recyclerView;
        /**
         * One decoration instance, so removeItemDecoration takes off exactly the one showLoading
         * added.
         */
        private final ProgressDecoration decoration = new ProgressDecoration();
        private boolean setup = false;
        private boolean showing = false;

        public RecyclerLoadManager(RecyclerView recyclerView, ILoadView loadView) {
            super(loadView);
            this.recyclerView = recyclerView;
        }

        @Override
        public void setup() {
            if (!setup) {
                setup = true;
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView view, int dx, int dy) {
                        RecyclerView.Adapter adapter = view.getAdapter();
                        // Only a downward scroll (dy > 0) over a non-empty adapter that can no
                        // longer scroll down triggers a load.
                        if (dy > 0 && adapter != null && adapter.getItemCount() > 0
                                && !view.canScrollVertically(1) && canLoadMore()) {
                            loadView.loadMore();
                        }
                    }
                });
            }
        }

        @Override
        public void showLoading() {
            if (!showing) {
                showing = true;
                recyclerView.addItemDecoration(decoration);
                // Scrolls by the same 40dp the decoration reserves under the last item.
                recyclerView.scrollBy(0, dp(recyclerView, 40));
            }
        }

        @Override
        public void hideLoading() {
            if (showing) {
                showing = false;
                recyclerView.removeItemDecoration(decoration);
            }
        }

        /**
         * Inner class, so it can call the enclosing manager's getProgressColor when drawing.
         */
        private class ProgressDecoration extends RecyclerView.ItemDecoration {
            private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final RectF arc = new RectF();

            ProgressDecoration() {
                paint.setStyle(Paint.Style.STROKE);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Only the adapter's last item gets the 40dp bottom offset; NO_POSITION covers
                // views not bound to an adapter position.
                if (position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1) {
                    outRect.bottom = dp(parent, 40);
                }
            }

            @Override
            public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                // Draws only when the last laid-out child is the adapter's last item, that is,
                // when the end of the list is on screen.
                int childCount = parent.getChildCount();
                if (childCount == 0) {
                    return;
                }
                View last = parent.getChildAt(childCount - 1);
                if (parent.getChildAdapterPosition(last) != state.getItemCount() - 1) {
                    return;
                }
                ViewGroup.LayoutParams params = last.getLayoutParams();
                int bottomMargin = params instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) params).bottomMargin : 0;
                // The reserved gap starts at the child's bottom plus its bottom margin and
                // translation, so the spinner follows a moving or animating last item.
                float top = last.getBottom() + bottomMargin + last.getTranslationY();
                float radius = dp(parent, 10);
                float centerX = parent.getWidth() / 2f;
                // A 10dp-radius circle centered 20dp below the item, i.e. in the middle of the
                // 40dp gap.
                float centerY = top + dp(parent, 20);
                paint.setColor(getProgressColor());
                paint.setStrokeWidth(dp(parent, 2));
                arc.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                // One full turn per second from uptime, e.g. 250ms into a second gives 90 degrees;
                // the arc covers 270 degrees, leaving a gap so the turn is visible.
                float start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000f;
                canvas.drawArc(arc, start, 270, false, paint);
                // Requests the next frame so the arc keeps turning; once the decoration is removed
                // onDrawOver stops running and so does the loop.
                ViewCompat.postInvalidateOnAnimation(parent);
            }
        }
    }
}
