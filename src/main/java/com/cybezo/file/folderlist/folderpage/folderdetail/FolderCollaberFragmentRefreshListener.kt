/*
 * Swipe-to-refresh listener that asks the fragment's view model to refresh when the user pulls
 * down.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.support.v4.widget.SwipeRefreshLayout

internal class FolderCollaberFragmentRefreshListener(private val fragment: FolderCollaberFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.viewModel.refresh()
    }
}
