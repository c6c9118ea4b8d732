/*
 * Pull-to-refresh listener that reloads the offline fragment's data through its refresh method.
 */
package com.cybezo.file.transfer.fragment

import android.support.v4.widget.SwipeRefreshLayout

class OfflineFragmentRefreshListener(private val fragment: OfflineFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.refresh()
    }
}
