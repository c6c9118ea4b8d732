package com.cybezo.file.preview.processor

import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter
import com.cybezo.decoder.common.PreviewParams
import com.cybezo.file.R
import com.cybezo.io.preview.PreviewHelper
import com.cybezo.io.preview.PreviewListener
import com.cybezo.io.preview.handler.LoadPreviewRequest
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.preview.Representation

class PrinterEventProcessor(page: BasePageInterface) : BaseEventPresenter(page) {
    val presenter = PrinterEventPresenter(page)

    fun operateItem(item: BaseItem, event: String): Boolean {
        if (getString(R.string.print) == event) {
            if (item !is FileItem) {
                return true
            }
            if (item.is_encrypted) {
                MessageToast.showText(context2, getString(R.string.encrypted_not_support_print))
                return true
            }
            PreviewHelper.instance.startPreview(LoadPreviewRequest.Builder(item)
                    .setDynamicPreviewEnabled(false)
                    .build(), object : PreviewListener {
                override fun onStart() {
                    presenter.prepareFile(object : PrinterEventPresenter.CancelCallback {
                        override fun onCancel() {
                            PreviewHelper.instance.cancelPreview(item as FileItem)
                        }

                    })
                }

                override fun onProgress(current: Long, total: Long) {
                    presenter.onPreparingStatus(PrinterEventPresenter.PreparingStatus.PROCESSING, (current.toDouble() / total * 100).toInt(), null)
                }

                override fun onStop() {
                    presenter.onPreparingStatus(PrinterEventPresenter.PreparingStatus.CANCEL, 0, null)
                }

                override fun onError(e: Exception) {
                    presenter.onPreparingStatus(PrinterEventPresenter.PreparingStatus.FAIL, 0, e)
                }

                override fun onRepresentation(representation: Representation?) {

                }

                override fun onPrepared(params: PreviewParams?) {
                    if (params != null) {
                        presenter.printFile(PrinterEventPresenter.PrintParams(item as FileItem)
                                .setFilePath(params.localPath).setPassword(params.category))
                    } else {
                        presenter.onPreparingStatus(PrinterEventPresenter.PreparingStatus.FAIL, 0, null)
                    }
                }
            })
            AnalysisManager.logEvent(context2, EventType.Print_preview_click)
            return true
        }
        return false
    }
}
