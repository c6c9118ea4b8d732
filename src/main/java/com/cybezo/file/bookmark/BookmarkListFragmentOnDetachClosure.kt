package com.cybezo.file.bookmark

class BookmarkListFragmentOnDetachClosure(private val fragment: BookmarkListFragment) : Runnable {
    override fun run() {
        fragment.baseActivity.onFragmentDetached()
    }

}
