/*
 * Rx consumer that reads a loading flag from a DataWrap, treating a null value as false. While
 * loading, it shows the container's loading state and the refresh spinner and hides the list;
 * otherwise it reverses all three. The empty state is cleared in both cases.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.view.View

import io.reactivex.functions.Consumer

import rxdata.RxData

internal class FolderCollaberFragmentLoadingConsumer<T>(private val fragment: FolderCollaberFragment) : Consumer<Any> {
    @Throws(Exception::class)
    override fun accept(o: Any) {
        val wrap = o as RxData.DataWrap<Boolean>
        handleLoading(wrap)
    }

    fun handleLoading(wrap: RxData.DataWrap<Boolean>) {
        val isLoading = if (wrap.value != null) wrap.value!! else false
        fragment.pageContainer.setIsLoading(isLoading)
        fragment.pageContainer.setIsEmpty(false)
        fragment.recyclerView.setVisibility(if (isLoading) View.GONE else View.VISIBLE)
        fragment.refreshLayout.setRefreshing(isLoading)
    }
}
