package com.cybezo.difflist.stickyheader.exposed;

import android.view.View;

/**
 * represents a listener that will be notified of touch events on sticky headers of a linear list
 */
public interface StickyHeaderListener {

    /**
     * Invoked when a header is clicked/touched.
     *
     * @param headerView The header view that was clicked, which corresponds to the item in the
     *                   underlying adapter at the headerPosition.
     * @param headerPosition The associated position in the underlying adapter the header represents. This
     *                       will be the position of the first item in the group of adapter items the header
     *                       represents.
     */
    void onHeaderClicked(View headerView, int headerPosition);

    /**
     * Invoked when a header is long clicked/touched.
     *
     * @param headerView The header view that was long clicked, which corresponds to the item in the
     *                   underlying adapter at the headerPosition.
     * @param headerPosition The associated position in the underlying adapter the header represents. This
     *                       will be the position of the first item in the group of adapter items the header
     *                       represents.
     */
    void onHeaderLongClicked(View headerView, int headerPosition);
}
