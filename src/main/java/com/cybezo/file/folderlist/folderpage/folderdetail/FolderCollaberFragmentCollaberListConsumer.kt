/*
 * Rx consumer that casts each emitted value to a DataWrap and passes it on. The wrapped
 * collaborator list response is rendered on the fragment, and updateTabVisibility is then called
 * with false. A value that is not a DataWrap makes the cast throw.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import com.cybezo.model.user.CollaberListResponse

import io.reactivex.functions.Consumer

import rxdata.RxData

internal class FolderCollaberFragmentCollaberListConsumer<T>(private val fragment: FolderCollaberFragment) : Consumer<Any> {
    @Throws(Exception::class)
    override fun accept(o: Any) {
        val wrap = o as RxData.DataWrap<CollaberListResponse>
        handleCollaberList(wrap)
    }

    fun handleCollaberList(wrap: RxData.DataWrap<CollaberListResponse>) {
        fragment.renderCollabers(wrap.value)
        fragment.updateTabVisibility(false)
    }
}
