package com.cybezo.io.preview.dynamic

import android.text.TextUtils
import com.cybezo.model.AppDataCache
import com.cybezo.model.filecache.CybezoFileCache
import com.cybezo.model.json.JSON
import com.cybezo.storage.StorageProvider
import com.google.gson.reflect.TypeToken
import java.util.concurrent.locks.ReentrantReadWriteLock

object DynamicPreviewCache {

    private val rwLock = ReentrantReadWriteLock()
    private val monitor = Any()

    private val extensionsByCategory = HashMap<String, List<String>>()
    private val enabledByCategory = HashMap<String, Boolean>()

    fun getCachedJson(): String {
        synchronized(monitor) {
            val json = StorageProvider.getStorage("DYNAMIC_PREVIEW_CACHE").getString("DYNAMIC_DATA_KEY", "")!!
            return json
        }
    }

    fun saveJson(json: String) {
        synchronized(monitor) {
            if (TextUtils.isEmpty(json)) {
                return
            }
            StorageProvider.getStorage("DYNAMIC_PREVIEW_CACHE").putString("DYNAMIC_DATA_KEY", json)
        }
    }

    fun updateMemory(json: String) {
        val readCountDestroyLock = rwLock.readLock()
        val lockCount = if (rwLock.writeHoldCount == 0) rwLock.readHoldCount else 0
        for (i in 0 until lockCount) {
            readCountDestroyLock.unlock()
        }
        rwLock.writeLock().lock()
        try {
            extensionsByCategory.clear()
            enabledByCategory.clear()
            if (!TextUtils.isEmpty(json)) {
                val dataMap = JSON.parseObject<Map<String, DynamicBean>>(json, object : TypeToken<Map<String, DynamicBean>>() {

                }.type)
                for ((key, value) in dataMap) {
                    val extensions = value.support_extensions
                    if (extensions == null) {
                        extensionsByCategory[key] = ArrayList<String>()
                    } else {
                        extensionsByCategory[key] = extensions
                    }
                    enabledByCategory[key] = value.is_enable
                }
            }
        } finally {
            for (i in 0 until lockCount) {
                readCountDestroyLock.lock()
            }
            rwLock.writeLock().unlock()
        }
        val userInfo = AppDataCache.getUserInfo()
        if (!userInfo.isWpsPreviewEnabled) {
            enabledByCategory.remove("wps")
        }
    }

    fun isPreviewEnabled(previewCategory: String): Boolean {
        rwLock.readLock().lock()
        try {
            return enabledByCategory.containsKey(previewCategory) && enabledByCategory[previewCategory]!!
        } finally {
            rwLock.readLock().unlock()
        }
    }

    fun getPreviewCategory(fileName: String): String {
        rwLock.readLock().lock()
        try {
            var category = ""
            val suffix = CybezoFileCache.getFileSuffix(fileName)
            for ((key, value) in extensionsByCategory) {
                if (value.contains(suffix)) {
                    category = key
                }
            }
            return category
        } finally {
            rwLock.readLock().unlock()
        }
    }
}
