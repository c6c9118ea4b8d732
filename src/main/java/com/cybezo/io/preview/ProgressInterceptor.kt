package com.cybezo.io.preview

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

class ProgressInterceptor(private val startValue: Int = 0,
                          private val endValue: Int = 100,
                          private val listener: ProgressInterceptor.Listener? = null) {

    private var current = startValue.toDouble()

    private var step = (endValue - startValue) / 2.0 / 250L

    private var middle = ((startValue + endValue) / 2).toDouble()

    private lateinit var disposable: Disposable

    private fun getProgress(): Int {
        if (current < middle) {
            current += step
            if (current > middle) {
                current = middle
            }
        } else {
            step *= 0.5
            step = max(step, 0.01)
            middle = (middle + endValue) / 2
            current += step
        }

        current = min(current, endValue.toDouble())
        return Math.round(current).toInt()
    }

    fun start() {
        Observable.interval(20, TimeUnit.MILLISECONDS)
                .map {
                    getProgress()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {
                    override fun onComplete() {
                        disposable.dispose()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                    }

                    override fun onNext(t: Int) {
                        listener?.onProgress(t, endValue)
                    }

                    override fun onError(e: Throwable) {

                    }
                })
    }

    fun stop() {
        disposable.dispose()
    }

    interface Listener {
        fun onProgress(progress: Int, end: Int)
    }

    companion object
}
