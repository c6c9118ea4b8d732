/*
 * Horizontal row of equal-width tabs with an underline under the selected one. Each Tab wraps a
 * CustomTabItem, and the tabs list keeps the same order as the item children. selectTab updates
 * the views first and then notifies listeners, unselected before selected. indicatorPosition is a
 * fractional tab index that dispatchDraw turns into the underline, so setScrollPosition can move
 * the line during a swipe without changing selectedTab.
 */
package com.cybezo.widget.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CustomTabLayout extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFF2D7FF9;

    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
    /**
     * The listener set through setOnTabSelectedListener, kept so a later call replaces only that
     * one and leaves those added with addOnTabSelectedListener.
     */
    private OnTabSelectedListener setListener;
    private Tab selectedTab;
    private final ColorStateList tabTextColors;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    /**
     * -1 hides the underline; otherwise a tab index plus the fraction toward the next tab, e.g.
     * 1.25 is a quarter of the way from tab 1 to tab 2.
     */
    private float indicatorPosition = -1;

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // The selected state maps to the highlight color; the empty state set matches anything, so
        // it must come last.
        tabTextColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{COLOR_SELECTED, COLOR_NORMAL});
        indicatorPaint.setColor(COLOR_SELECTED);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    }

    public Tab newTab() {
        return new Tab(this, new CustomTabItem(getContext()));
    }

    public void addTab(Tab tab) {
        // The first tab added is selected automatically.
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(final Tab tab, boolean setSelected) {
        tabs.add(tab);
        tab.view.setTextColor(tabTextColors);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab);
            }
        });
        // Calls super directly to skip the addView override, which would wrap the item in a second
        // Tab; width 0 with weight 1 splits the width evenly.
        super.addView(tab.view, -1, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        if (setSelected) {
            selectTab(tab);
        } else {
            // Still refreshes so the new item shows unselected and the indicator index is
            // recomputed for the shifted list.
            updateSelectedViews();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // CustomTabItem children, such as those inflated from XML, become tabs; any other view is
        // added as a plain child.
        if (child instanceof CustomTabItem) {
            addTab(new Tab(this, (CustomTabItem) child));
        } else {
            super.addView(child, index, params);
        }
    }

    public void removeTabAt(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        Tab removed = tabs.remove(position);
        removeView(removed.view);
        // Clearing selectedTab first means selectTab fires only onTabSelected; the left neighbour
        // is chosen, or the new first tab when position was 0, e.g. removing selected tab 2 of 4
        // selects tab 1.
        if (removed == selectedTab) {
            selectedTab = null;
            selectTab(tabs.isEmpty() ? null : tabs.get(Math.max(0, position - 1)));
        } else {
            updateSelectedViews();
        }
    }

    /**
     * No listener callbacks fire, and removeAllViews also drops any non-tab children.
     */
    public void removeAllTabs() {
        tabs.clear();
        removeAllViews();
        selectedTab = null;
        indicatorPosition = -1;
        invalidate();
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? tabs.indexOf(selectedTab) : -1;
    }

    public ColorStateList getTabTextColors() {
        return tabTextColors;
    }

    public void setScrollPosition(int position, float positionOffset, boolean updateSelectedText) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        indicatorPosition = position + positionOffset;
        if (updateSelectedText) {
            // Rounds to the nearer tab, e.g. 1.6 highlights tab 2; selectedTab and the listeners
            // are not touched.
            int selected = Math.round(indicatorPosition);
            for (int i = 0; i < tabs.size(); i++) {
                tabs.get(i).view.setSelected(i == selected);
            }
        }
        invalidate();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        if (setListener != null) {
            listeners.remove(setListener);
        }
        setListener = listener;
        addOnTabSelectedListener(listener);
    }

    void selectTab(Tab tab) {
        Tab previous = selectedTab;
        // Listeners are called from a copy, so a callback may add or remove listeners without
        // breaking the loop.
        ArrayList<OnTabSelectedListener> targets = new ArrayList<>(listeners);
        // Tapping the current tab fires only onTabReselected; selecting null while nothing is
        // selected does nothing.
        if (previous == tab) {
            if (tab != null) {
                for (OnTabSelectedListener listener : targets) {
                    listener.onTabReselected(tab);
                }
            }
            return;
        }
        selectedTab = tab;
        // Views and indicator change before any callback, so listeners already see the new state.
        updateSelectedViews();
        if (previous != null) {
            for (OnTabSelectedListener listener : targets) {
                listener.onTabUnselected(previous);
            }
        }
        if (tab != null) {
            for (OnTabSelectedListener listener : targets) {
                listener.onTabSelected(tab);
            }
        }
    }

    private void updateSelectedViews() {
        for (Tab tab : tabs) {
            tab.view.setSelected(tab == selectedTab);
        }
        // Snaps the underline onto the selected tab, or -1 to hide it, dropping any scroll
        // fraction.
        indicatorPosition = getSelectedTabPosition();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicatorPosition < 0 || tabs.isEmpty()) {
            return;
        }
        // Clamped so a position past the last tab draws under the last tab.
        int index = Math.min((int) indicatorPosition, tabs.size() - 1);
        float offset = indicatorPosition - index;
        View current = tabs.get(index).view;
        float left = current.getLeft();
        float right = current.getRight();
        // Each edge moves toward the next tab; e.g. at 0.5 between tabs spanning 0-100 and 100-300
        // the line spans 50-200.
        if (offset > 0 && index + 1 < tabs.size()) {
            View next = tabs.get(index + 1).view;
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // Drawn after the children so it sits on top, along the bottom edge.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    /**
     * Handle for one tab, holding its item view and an optional caller tag. Its position is looked
     * up on each call, so it follows removals and is -1 once the tab is gone.
     */
    public static final class Tab {
        private final CustomTabLayout parent;
        final CustomTabItem view;
        private Object tag;

        Tab(CustomTabLayout parent, CustomTabItem view) {
            this.parent = parent;
            this.view = view;
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public Tab setIcon(int iconRes) {
            view.setIcon(iconRes);
            return this;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }

        public int getPosition() {
            return parent.tabs.indexOf(this);
        }

        public View getCustomView() {
            return view;
        }
    }

    /**
     * Called from selectTab; when the selection changes, onTabUnselected for the old tab comes
     * before onTabSelected for the new one.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
