package com.cybezo.io.hd

import com.cybezo.ext.utils.SystemHelper
import com.cybezo.io.offline.OfflineUtils
import com.cybezo.io.preview.PreviewUtils
import com.cybezo.model.coredata.HDSupportService
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.HDSupport
import com.cybezo.model.item.PreviewType

object HDUtils {

    fun hasHdSupport(fileItem: FileItem): Boolean {
        return HDSupportService.hasHDSupport(fileItem.file_version_key)
    }

    fun saveHdSupport(hdSupport: HDSupport) {
        HDSupportService.replace(hdSupport)
    }

    fun removeHdSupport(version_key: String) {
        HDSupportService.remove(version_key)
    }

    fun hasHdPreview(fileItem: FileItem): Boolean {
        return hasCachedHdImage(fileItem) || hasOfflineHdImage(fileItem)
    }

    fun hasCachedHdImage(fileItem: FileItem): Boolean {
        return hasCached2048Image(fileItem) || hasCachedOriginalImage(fileItem)
    }

    fun getCachedHdCategory(fileItem: FileItem): PreviewType.Category? {
        when {
            hasCached2048Image(fileItem) -> return PreviewType.Category.image_2048
            hasCachedOriginalImage(fileItem) -> return PreviewType.Category.image_originalsize
        }
        return null
    }

    fun getOfflineHdCategory(fileItem: FileItem): PreviewType.Category? {
        when {
            hasOffline2048Image(fileItem) -> return PreviewType.Category.image_2048
            hasOfflineOriginalImage(fileItem) -> return PreviewType.Category.image_originalsize
        }
        return null
    }

    fun getHdCategory(fileItem: FileItem): PreviewType.Category? {
        if (hasHdPreview(fileItem)) {
            val cachedHd = getCachedHdCategory(fileItem)
            if (cachedHd != null) {
                return cachedHd
            } else {
                return getOfflineHdCategory(fileItem)
            }
        }
        return null
    }

    private fun hasOfflineHdImage(item: FileItem): Boolean {
        return hasOffline2048Image(item) || hasOfflineOriginalImage(item)
    }

    private fun hasCached2048Image(item: FileItem): Boolean {
        if (!hasHdSupport(item)) {
            return false
        }
        val filename = OfflineUtils.buildFileName(item, PreviewType.Category.image_2048)
        val offlinePath = String.format("%s/%s", PreviewUtils.previewCacheDir, filename)
        return SystemHelper.fileExists(offlinePath)
    }

    private fun hasOffline2048Image(item: FileItem): Boolean {
        if (!hasHdSupport(item)) {
            return false
        }
        val offlinePath = OfflineUtils.getOfflinePath(item, PreviewType.Category.image_2048)
        return SystemHelper.fileExists(offlinePath)
    }

    private fun hasCachedOriginalImage(item: FileItem): Boolean {
        if (!hasHdSupport(item)) {
            return false
        }
        val filename = OfflineUtils.buildFileName(item, PreviewType.Category.image_originalsize)
        val offlinePath = String.format("%s/%s", PreviewUtils.previewCacheDir, filename)
        return SystemHelper.fileExists(offlinePath)
    }

    private fun hasOfflineOriginalImage(item: FileItem): Boolean {
        if (!hasHdSupport(item)) {
            return false
        }
        val offlinePath = OfflineUtils.getOfflinePath(item, PreviewType.Category.image_originalsize)
        return SystemHelper.fileExists(offlinePath)
    }
}
