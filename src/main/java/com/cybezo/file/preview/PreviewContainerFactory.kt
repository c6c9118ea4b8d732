package com.cybezo.file.preview

import android.support.v4.app.Fragment
import com.cybezo.decoder.Previewable
import com.cybezo.decoder.imageContainer.ImageDecoderFragment
import com.cybezo.decoder.mediaContainer.AudioPreviewFragment
import com.cybezo.decoder.mediaContainer.VideoPreviewFragment
import com.cybezo.decoder.pdf.HorizontalPDFFragment
import com.cybezo.decoder.pdf.VerticalPDFFragment
import com.cybezo.decoder.webcontainer.WebPreviewFragment
import com.cybezo.file.preview.zip.ZipFilePreviewable
import com.cybezo.io.preview.handler.LoadPreviewRequest
import com.cybezo.model.coredata.NewOfflineItemService
import com.cybezo.model.filecache.CybezoFileCache

object PreviewContainerFactory {
    fun createPreviewable(params: LoadPreviewRequest): Previewable {
        val fragment: Fragment = if (params.isOfflineMode) {
            val item = NewOfflineItemService.instance().queryByFileId(params.fileId)
            val s = item!!.kind.name
            when {
                CybezoFileCache.isPdfItem(s) -> {
                    if (CybezoFileCache.isPPTSuffix(params.fileName))
                        HorizontalPDFFragment() else VerticalPDFFragment()
                }
                CybezoFileCache.isVideoItem(s) -> VideoPreviewFragment()
                CybezoFileCache.isAudioItem(s) -> AudioPreviewFragment()
                else -> ImageDecoderFragment()
            }
        } else {
            when {
                params.isPicture -> ImageDecoderFragment()
                params.isVideo -> VideoPreviewFragment()
                params.isAudio -> AudioPreviewFragment()
                params.isWeb -> WebPreviewFragment()
                params.isZip -> ZipFilePreviewable()
                params.isPPT -> HorizontalPDFFragment()
                else -> VerticalPDFFragment()
            }
        }
        return fragment as Previewable
    }
}
