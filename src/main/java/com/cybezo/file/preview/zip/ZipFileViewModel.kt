package com.cybezo.file.preview.zip

import android.app.Application
import android.arch.lifecycle.LifecycleOwner
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.util.SparseArray
import com.cybezo.api.ZipFileApi
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.framework.mvvm.BaseViewModel
import com.cybezo.file.R
import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.zip.ZipInnerItem
import com.cybezo.net.NetUtils
import com.cybezo.net.scene.NetEngine
import com.cybezo.service.permission.PermissionsManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import rxdata.RxData

class ZipFileViewModel(application: Application) : BaseViewModel(application) {

    var file: FileItem? = null
    var fileVersion: DataTypes.FileVersion? = null
    var reviewId: Long = 0
    val pageData = RxData<ZipChildrenResponse>()
    private val pageCache = mutableMapOf<String, SparseArray<DataTypes.ZipFileListResponse>>()
    private var tooManyItems = false

    fun observePageData(item: ZipInnerItem?, owner: LifecycleOwner): Observable<RxData.DataWrap<ZipChildrenResponse>> {
        return pageData.observeWithOwner(owner)
                .subscribeOn(Schedulers.io())
                .filter { !it.isEmpty && it.value.dirItem == item }
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadFirstPage(item: ZipInnerItem?) {
        load(item, 1)
    }

    fun loadPage(item: ZipInnerItem?, page: Int) {
        load(item, page)
    }

    private fun load(item: ZipInnerItem?, page: Int) {
        cachedPage(item, page)
                ?.let {
                    pageData.setValue(ZipChildrenResponse(item, it))
                } ?: let {
            NetEngine.request(ZipFileApi.buildFileList(file?.id
                    ?: 0, fileVersion?.id ?: 0, reviewId, item?.inner_id ?: 0, page, 2))
                    .observe()
                    .subscribe {
                        cachePage(item, page, it)
                        pageData.setValue(ZipChildrenResponse(item, it))
                    }
        }
    }

    // Cache key per directory; the archive root is keyed by the file id
    private fun screenKey(item: ZipInnerItem?): String {
        return if (item == null) "first_screen_${file?.id}"
        else "screen_${item.inner_id}"
    }

    private fun cachedPage(item: ZipInnerItem?, page: Int): DataTypes.ZipFileListResponse? {
        return pageCache[screenKey(item)]?.get(page)
    }

    fun cachePage(item: ZipInnerItem?, page: Int, value: DataTypes.ZipFileListResponse) {
        if (page != value.page_number) return
        if (value.total_count > 1000) {
            tooManyItems = true
        }
        val key = screenKey(item)
        pageCache[key] = (pageCache[key] ?: SparseArray()).apply {
            this.put(value.page_number, value)
        }
    }

    fun getFileName() = fileVersion?.name ?: file?.name ?: ""

    fun onUnzipAllClick(activity: FragmentActivity, fileItem: FileItem, itemText: String): Boolean {
        return if (!canLoadRemote) false
        else if (itemText == getString(R.string.unzip_all)) {
            openUnzip(activity, null)
            true
        } else false
    }

    fun onUnzipClick(activity: FragmentActivity, item: ZipInnerItem, itemText: String): Boolean {
        return if (itemText == getString(R.string.unzip)) {

            openUnzip(activity, item)
            true
        } else false
    }

    private fun openUnzip(activity: FragmentActivity, item: ZipInnerItem?) {
        if (file?.is_encrypted == true) {
            SimpleDialogBuilder.builder().setContent(getString(R.string.unzip_tip_encrypted)).setOkText(getString(R.string.know)).build()
                    .show(activity.supportFragmentManager, "dialog_unzip")
            return
        }
        if (!PermissionsManager.canDownload(file?.parsePermissions())) {
            SimpleDialogBuilder.builder().setContent(getString(R.string.unzip_tip_download)).setOkText(getString(R.string.know)).build()
                    .show(activity.supportFragmentManager, "dialog_unzip")
            return
        }
        if (tooManyItems) {
            SimpleDialogBuilder.builder().setContent(getString(R.string.unzip_tip_count_more_than_1000)).setOkText(getString(R.string.know)).build()
                    .show(activity.supportFragmentManager, "dialog_unzip")
            return
        }
        Intent(activity, UnzipActivity::class.java).let {
            it.putExtra("item", file)
            if (item != null)
                it.putExtra("zip_inner_item", item)
            activity.startActivity(it)
            CybezoAnimationUtils.transitionSlideBottomIn(activity)
        }
    }

    val canLoadRemote: Boolean
        get() = fileVersion == null && reviewId <= 0 && !NetUtils.hasShareLinkAuth()

    class ZipChildrenResponse(val dirItem: ZipInnerItem?, val response: DataTypes.ZipFileListResponse)
}
