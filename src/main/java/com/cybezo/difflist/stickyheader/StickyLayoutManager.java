/*
 * A vertical LinearLayoutManager that paints a copy of the current section header over the top of
 * the list. A row is a header when the handler returns a StickyHeader for its position. An item
 * decoration, attached along with the RecyclerView, walks back from the first visible row to the
 * nearest header and binds it through the adapter into a private view holder. It draws that holder
 * at the top and pushes it up as the next header arrives.
 */
package com.cybezo.difflist.stickyheader;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.stickyheader.exposed.StickyHeader;
import com.cybezo.difflist.stickyheader.exposed.StickyHeaderHandler;

public class StickyLayoutManager extends LinearLayoutManager {
    private final StickyHeaderHandler headerHandler;
    private final HeaderDecoration headerDecoration = new HeaderDecoration();

    public StickyLayoutManager(Context context, StickyHeaderHandler headerHandler) {
        super(context);
        this.headerHandler = headerHandler;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Removing first keeps a repeated attach from registering the decoration twice.
        view.removeItemDecoration(headerDecoration);
        view.addItemDecoration(headerDecoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(headerDecoration);
        super.onDetachedFromWindow(view, recycler);
    }

    private boolean isHeader(int position) {
        return headerHandler.getHeader(position) instanceof StickyHeader;
    }

    private class HeaderDecoration extends RecyclerView.ItemDecoration {
        private RecyclerView.ViewHolder headerHolder;
        private int headerPosition = RecyclerView.NO_POSITION;
        private Object headerItem;

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            int firstPosition = findFirstVisibleItemPosition();
            // Nothing is drawn without an adapter, with no visible rows, or in horizontal
            // orientation.
            if (adapter == null || firstPosition == RecyclerView.NO_POSITION || getOrientation() != VERTICAL) {
                return;
            }
            int position = firstPosition;
            while (position >= 0 && !isHeader(position)) {
                position--;
            }
            if (position < 0) {
                return;
            }
            int top = parent.getPaddingTop();
            View firstView = findViewByPosition(firstPosition);
            // When the header row is itself first and has not scrolled past the top padding, the
            // real row is visible, so no copy is drawn.
            if (position == firstPosition && firstView != null && firstView.getTop() >= top) {
                return;
            }
            View headerView = bindHeader(parent, adapter, position);
            int headerHeight = headerView.getHeight();
            int offset = 0;
            // Finds the next header on screen. Once its top comes within the sticky header's
            // height, offset goes negative: with top padding 0, header height 48 and the next
            // header's top at 30, offset is -18 and the copy slides up 18 px.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int childPosition = parent.getChildAdapterPosition(child);
                if (childPosition > position && isHeader(childPosition)) {
                    int childTop = child.getTop();
                    if (childTop < top + headerHeight) {
                        offset = childTop - top - headerHeight;
                    }
                    break;
                }
            }
            int save = c.save();
            // Clipping to the padded area keeps the shifted copy from painting over the padding.
            c.clipRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom());
            c.translate(parent.getPaddingLeft(), top + offset);
            headerView.draw(c);
            c.restoreToCount(save);
        }

        @SuppressWarnings("unchecked")
        private View bindHeader(RecyclerView parent, RecyclerView.Adapter adapter, int position) {
            Object item = headerHandler.getHeader(position);
            int viewType = adapter.getItemViewType(position);
            // A new holder is created only when the view type changes; otherwise the single cached
            // holder is reused.
            if (headerHolder == null || headerHolder.getItemViewType() != viewType) {
                headerHolder = adapter.createViewHolder(parent, viewType);
                headerPosition = RecyclerView.NO_POSITION;
            }
            View view = headerHolder.itemView;
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            // onDrawOver runs on every draw, so binding and measuring are repeated only when the
            // position, the item instance or the available width has changed.
            if (position != headerPosition || item != headerItem || view.getWidth() != width) {
                adapter.bindViewHolder(headerHolder, position);
                headerPosition = position;
                headerItem = item;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // A positive height in the layout params is used exactly; otherwise the view
                // measures its own height.
                int heightSpec = params != null && params.height > 0
                        ? View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            return view;
        }
    }
}
