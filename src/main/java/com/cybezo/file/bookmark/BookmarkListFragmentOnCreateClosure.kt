package com.cybezo.file.bookmark

import android.graphics.Bitmap

import com.cybezo.service.scan.ScanEventPresenter

object BookmarkListFragmentOnCreateClosure : ScanEventPresenter.OnScanResultListener {
    override fun onScanResult(result: String?, bitmap: Bitmap?) {
        // Scan results are ignored on this page.
    }
}
