package com.cybezo.file.preview.zip

import android.arch.lifecycle.Lifecycle
import com.cybezo.decoder.Previewable
import com.cybezo.decoder.common.PreviewParams
import com.cybezo.decoder.listener.OnPreviewStateListener
import com.cybezo.decoder.listener.OnTouchPageListener
import com.cybezo.model.zip.ZipInnerItem
import com.cybezo.model.zip.ZipPreviewParams

class ZipFilePreviewable : ZipFileChildrenFragment(), Previewable {
    private var touchListener: OnTouchPageListener? = null
    private var stateListener: OnPreviewStateListener? = null

    private var previewParams: PreviewParams? = null
    private var zipParams: ZipPreviewParams? = null
    private var loaded = false

    override fun setTouchPageListener(listener: OnTouchPageListener?) {
        touchListener = listener
    }

    override fun setPreviewStateListener(listener: OnPreviewStateListener?) {
        stateListener = listener
    }

    override fun getParams(): PreviewParams {
        return previewParams!!
    }

    override fun setParams(params: PreviewParams?): Boolean {
        previewParams = params
        zipParams = params?.serializable as ZipPreviewParams?
        viewModel?.file = zipParams?.item
        viewModel?.fileVersion = zipParams?.fileVersion
        viewModel?.reviewId = zipParams?.reviewId ?: 0L
        // Seed the cache with the first page delivered alongside the preview params
        zipParams?.firstResponse?.let {
            viewModel?.cachePage(null, it.page_number, it)
        }
        showDocumentPage(true)
        loaded = true
        return true
    }

    override fun isReleased() = loaded

    override fun getPreviewType() = 1

    override fun openFolder(item: ZipInnerItem) {
        val intent = ZipFileDetailActivity.createIntent(zipParams!!, item)
        intent.setClass(context!!, ZipFileDetailActivity::class.java)
        startActivity(intent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun showDocumentPage(isRichText: Boolean) {
        runWhenState(Runnable {
            viewModel?.loadFirstPage(null)
        }, Lifecycle.State.STARTED)
    }
}
