/*
 * Runnable that reinitializes the host activity's action bar, acting only when that activity is a
 * BaseActionBarActivity.
 */
package com.cybezo.file.bookmark

import com.cybezo.base.framework.BaseActionBarActivity

class BookmarkListFragmentOnDetachClosure(private val fragment: BookmarkListFragment) : Runnable {
    override fun run() {
        (fragment.baseActivity as? BaseActionBarActivity)?.initActionBar()
    }

}
