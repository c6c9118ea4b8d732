/*
 * Passes a tap on a bookmark row's swipe menu to the fragment's view model as a menu action, named
 * by the tapped entry's text.
 */
package com.cybezo.file.bookmark

import android.arch.lifecycle.Lifecycle
import android.view.View

import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.model.bookmark.BookMarkItem

class BookmarkListFragmentSwipeMenuClickListenerClosure(private val fragment: BookmarkListFragment) : OnSwipeMenuClickListener<BookMarkItem> {
    override fun onSwipeMenuClick(view: View?, text: String, item: BookMarkItem, position: Int) {
        // Taps that arrive while the fragment is not resumed are dropped, so the view model never
        // reacts to an off-screen page.
        if (!fragment.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }
        fragment.viewModel.onMenuAction(item, text)
    }
}
