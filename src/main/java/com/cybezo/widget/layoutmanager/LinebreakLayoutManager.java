/*
 * Places RecyclerView items left to right in rows and wraps to a new row when the next item would
 * pass the width inside the padding. onMeasure walks every item once to sum the row heights and
 * report the manager's own height. onLayoutChildren repeats the same walk over all items from
 * position 0 to place each view. Each row is as tall as its tallest item, and both passes share
 * that rule so the measured height matches the laid-out rows.
 */
package com.cybezo.widget.layoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinebreakLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Items size to their content unless their own layout params say otherwise.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        // For example, a spec size of 1080 with 20 padding on each side leaves 1040 for items.
        int widthAvailable = width - getPaddingLeft() - getPaddingRight();
        int totalWidth = 0;
        int totalHeight = 0;
        int maxChildHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect decoration = new Rect();
            calculateItemDecorationsForChild(child, decoration);
            // The child's spec comes from the parent's spec minus the child's decoration insets,
            // so decorations count toward the item's size.
            final int widthSpecActual = getChildMeasureSpec(
                    View.MeasureSpec.getSize(widthSpec),
                    View.MeasureSpec.getMode(widthSpec),
                    getLeftDecorationWidth(child) + getRightDecorationWidth(child),
                    params.width,
                    false);
            final int heightSpecActual = getChildMeasureSpec(
                    View.MeasureSpec.getSize(heightSpec),
                    View.MeasureSpec.getMode(heightSpec),
                    getTopDecorationHeight(child) + getBottomDecorationHeight(child),
                    params.height,
                    false);
            child.measure(widthSpecActual, heightSpecActual);
            final int childWidth = getDecoratedMeasuredWidth(child);
            final int childHeight = getDecoratedMeasuredHeight(child);
            totalWidth = totalWidth + childWidth;
            // Example: with 100 available and items 60 and 50 wide, 60 fits, then 110 passes 100,
            // so the 50 item starts a new row.
            if (totalWidth > widthAvailable) { //如果剩余的宽度不够放当前item时进行换行
                totalHeight += maxChildHeight; //换行后更新总高度
                totalWidth = childWidth; //换行后更新当前行的宽度
                maxChildHeight = childHeight; //换行后以当前item高度作为新行高度
            } else {
                maxChildHeight = Math.max(maxChildHeight, childHeight); //不换行时更新当前行的最大高度
            }
        }
        // With zero items both totals stay 0 and the height is only the vertical padding.
        setMeasuredDimension(widthAvailable + getPaddingLeft() + getPaddingRight(), totalHeight + maxChildHeight + getPaddingTop() + getPaddingBottom()); //将测量的结果进行缓存
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) return; //不支持预布局
        detachAndScrapAttachedViews(recycler); //缓存所有的子View
        // This uses the width already set by onMeasure, so rows break at the same points as in
        // measurement.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int offsetX = 0;
        int offsetY = 0;
        int maxChildHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            final int childWidth = getDecoratedMeasuredWidth(child);
            final int childHeight = getDecoratedMeasuredHeight(child);
            offsetX = offsetX + childWidth; //水平偏移
            // offsetX is the right edge of this child within the row, so its left edge is offsetX
            // minus childWidth.
            if (offsetX <= width) { //水平偏移没有超出屏幕宽度，放得下
                layoutDecorated(child, offsetX - childWidth + getPaddingLeft(), offsetY + getPaddingTop(), offsetX + getPaddingLeft(), offsetY + getPaddingTop() + childHeight);
                maxChildHeight = Math.max(maxChildHeight, childHeight); //拿到最大那个item的高度
            } else { //行放不下，需要换行
                if(maxChildHeight == 0) //避免最大值为0
                    maxChildHeight = childHeight;
                offsetY = offsetY + maxChildHeight; //换行，更新纵轴偏移
                // The left edge works out to the left padding, because every new row starts at x =
                // 0.
                layoutDecorated(child, childWidth - childWidth + getPaddingLeft(), offsetY + getPaddingTop(), childWidth + getPaddingLeft(), offsetY + getPaddingTop() + childHeight);
                maxChildHeight = childHeight; //更新最大高度
                // The wrapped child already fills the new row up to its own width.
                offsetX = childWidth; //换行时需要重置最大的偏移量
            }
        }
    }
}
