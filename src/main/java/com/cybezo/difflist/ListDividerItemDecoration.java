/*
 * Draws a divider over the trailing edge of each visible row that opts in. The row's holder must
 * implement DividerOperateInterface to supply the drawable, and the next row can suppress it
 * through PreviousDividerInterface. The divider of the last adapter item is skipped unless
 * drawLastDivider is set.
 */
package com.cybezo.difflist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final boolean drawLastDivider;

    public ListDividerItemDecoration(Context context) {
        this(context, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * With HORIZONTAL, the divider is a vertical bar at each child's right edge; any other value
     * draws it along the bottom edge.
     */
    public ListDividerItemDecoration(Context context, int orientation, boolean drawLastDivider) {
        this.orientation = orientation;
        this.drawLastDivider = drawLastDivider;
    }

    /**
     * This draws after the children, on top of each row's last pixels. No item offsets are added,
     * so rows get no extra space for the divider.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int itemCount = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || !(holder instanceof DividerOperateInterface)) {
                continue;
            }
            // The check uses the last adapter position, not the last visible child, so a row that
            // is last on screen but not in the data still gets its divider.
            if (position == itemCount - 1 && !drawLastDivider) {
                continue;
            }
            // The next row is found only if it is laid out. When it is off screen, the result is
            // null and the divider is drawn.
            RecyclerView.ViewHolder next = parent.findViewHolderForAdapterPosition(position + 1);
            if (next instanceof PreviousDividerInterface && !((PreviousDividerInterface) next).showPreviousDivider()) {
                continue;
            }
            Drawable divider = ((DividerOperateInterface) holder).getDividerDrawable(position);
            if (divider == null) {
                continue;
            }
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // A drawable with no intrinsic size is drawn 1 pixel thick.
                int width = divider.getIntrinsicWidth() > 0 ? divider.getIntrinsicWidth() : 1;
                int right = child.getRight() + Math.round(child.getTranslationX());
                divider.setBounds(right - width, child.getTop(), right, child.getBottom());
            } else {
                int height = divider.getIntrinsicHeight() > 0 ? divider.getIntrinsicHeight() : 1;
                // Adding the translation keeps the divider with the child during item animations.
                // For example, bottom 200 with translationY -40.4 gives 160, and a 2 px divider
                // then spans 158 to 160.
                int bottom = child.getBottom() + Math.round(child.getTranslationY());
                divider.setBounds(child.getLeft(), bottom - height, child.getRight(), bottom);
            }
            divider.draw(c);
        }
    }

    public interface DividerOperateInterface {

        Drawable getDividerDrawable(int position);
    }

    public interface PreviousDividerInterface {

        boolean showPreviousDivider();
    }
}
