/*
 * Hit-tests a touch point against a view tree to decide whether any view under the finger can
 * scroll in a given direction. A caller passes a ViewGroup and an event whose coordinates are
 * relative to it. getScreenPoint turns those into screen coordinates. findViewsAt collects every
 * shown descendant that contains the point, and the canScroll methods ask each one whether it can
 * scroll.
 */
package com.cybezo.widget;

import android.graphics.PointF;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class WidgetUtils {


    public static boolean canScrollLeft(ViewGroup v, MotionEvent event) {
        if (v != null) {
            PointF point = getScreenPoint(v, event);
            final List<View> viewList = findViewsAt(v, point.x, point.y);
            for (View view : viewList) {
                // -1 asks whether the view can scroll toward its left edge; any single match is
                // enough.
                if (ViewCompat.canScrollHorizontally(view, -1))
                    return true;
            }
        }
        return false;
    }

    public static boolean canScrollUp(ViewGroup v, MotionEvent event) {
        if (v != null) {
            PointF point = getScreenPoint(v, event);
            final List<View> viewList = findViewsAt(v, point.x, point.y);
            for (View view : viewList) {
                if (ViewCompat.canScrollVertically(view, -1))
                    return true;
            }
        }
        return false;
    }

    public static boolean canScrollDown(ViewGroup v, MotionEvent event) {
        if (v != null) {
            PointF point = getScreenPoint(v, event);
            final List<View> viewList = findViewsAt(v, point.x, point.y);
            for (View view : viewList) {
                // 1 asks whether the view can scroll further down, toward the end of its content.
                if (ViewCompat.canScrollVertically(view, 1))
                    return true;
            }
        }
        return false;
    }

    public static ArrayList<View> findViewsAt(ViewGroup parent, float x, float y) {
        final ArrayList<View> viewList = new ArrayList<>();
        final int count = parent.getChildCount();
        for (int index = 0; index < count; ++index) {
            final View view = parent.getChildAt(index);
            // A hidden view is skipped along with its whole subtree.
            if (!view.isShown())
                continue;
            if (isPointInView(view, x, y))
                viewList.add(view);
            if (view instanceof ViewGroup)
                viewList.addAll(findViewsAt((ViewGroup) view, x, y));
        }
        return viewList;
    }

    public static boolean isPointInView(View view, float x, float y) {
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        final int left = location[0];
        final int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // Edges count as inside and the measured size is used: a view at screen x 100 with width
        // 50 accepts x from 100 to 150.
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    public static PointF getScreenPoint(View v, MotionEvent event) {
        final int[] location = new int[2];
        v.getLocationOnScreen(location);
        final float x = event.getX() + location[0];
        // Example: a view at screen position (20, 300) and an event at (5, 10) give the screen
        // point (25, 310).
        final float y = event.getY() + location[1];
        return new PointF(x, y);
    }

}
