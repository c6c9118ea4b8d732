package com.cybezo.io.preview.dynamic

import android.annotation.SuppressLint
import com.cybezo.net.scene.NetEngine
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object DynamicPreviewManager {

    @SuppressLint("CheckResult")
    fun init() {
        // 1. 冷启动阶段：在后台线程执行硬盘 IO，避免主线程阻塞
        Observable.create<String> { emitter ->
            try {
                emitter.onNext(DynamicPreviewCache.getCachedJson())
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
            .subscribeOn(Schedulers.io())
            .subscribe({
                DynamicPreviewCache.updateMemory(it)
            }, { e ->
                e.printStackTrace()
            })

        // 2. 后台更新阶段：同样切换在后台线程执行网络请求
        Observable.create<String> { emitter ->
            try {
                val call = DynamicApi.getInitConstants()
                val response = NetEngine.request(call)
                emitter.onNext(response.fetchBody())
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
            .subscribeOn(Schedulers.io())
            .subscribe({ json ->
                DynamicPreviewCache.saveJson(json)
                DynamicPreviewCache.updateMemory(json)
            }, { e ->
                e.printStackTrace()
            })
    }

    fun isCached(previewCategory: String): Boolean {
        return DynamicPreviewCache.isPreviewEnabled(previewCategory)
    }

    fun getPreviewPath(fileName: String): String {
        return DynamicPreviewCache.getPreviewCategory(fileName)
    }
}
