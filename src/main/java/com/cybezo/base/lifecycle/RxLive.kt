/*
 * Turns an upstream Observable into a lifecycle-aware stream that delivers only the newest value,
 * and only while the owner is at least STARTED. apply subscribes upstream at once on the main
 * thread, caching the last value and counting events. Lifecycle callbacks and each new downstream
 * subscription then flush that cached value through a PublishSubject. When the owner is destroyed,
 * the upstream is disposed and the subject completes.
 */
package com.cybezo.base.lifecycle

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.os.Looper
import android.util.AndroidException

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class RxLive<T> private constructor(private val lifecycleOwner: LifecycleOwner) : LifecycleObserver, ObservableTransformer<T, T> {
    /**
     * eventCount counts upstream values and lastEmittedCount records how many had arrived at the
     * last emit, so a value is never sent twice.
     */
    private var eventCount = 0
    private var latestValue: T? = null
    private var lastEmittedCount = 0
    private val subject: PublishSubject<T> = PublishSubject.create()
    private var disposable: Disposable? = null

    companion object {
        fun <T> of(lifecycleOwner: LifecycleOwner) = RxLive<T>(lifecycleOwner)
    }

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        assertMainThread()
        // An already destroyed owner gets an empty stream, and upstream is never subscribed.
        if (lifecycleOwner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return Observable.empty()
        }
        lifecycleOwner.lifecycle.addObserver(this)
        // Upstream is subscribed here, not when downstream subscribes, so values that arrive
        // before anyone listens are still cached.
        return upstream.subscribe({
            assertMainThread()
            eventCount++
            latestValue = it
            dispatchLatest()
        }, {
            assertMainThread()
            subject.onError(it)
        }, {
            assertMainThread()
        }).also {
            disposable = it
        }.let {
            // Disposing the returned stream also disposes the upstream subscription.
            subject.doOnDispose {
                it.dispose()
            }.mergeWith(Observable.defer<T> {
                dispatchLatest()
                Observable.empty<T>()
            })
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onStateChange() {
        val d = disposable
        val state = lifecycleOwner.lifecycle.currentState
        if (state == Lifecycle.State.DESTROYED) {
            if (d != null && !d.isDisposed) {
                d.dispose()
            }
            if (!subject.hasComplete()) {
                subject.onComplete()
            }
            lifecycleOwner.lifecycle.removeObserver(this)
        } else {
            dispatchLatest()
        }
    }

    // Emits the latest value once per new upstream event, only while at least STARTED
    private fun dispatchLatest() {
        if (!isStarted() || !subject.hasObservers()) return
        if (latestValue == null) {
            lastEmittedCount = eventCount
            return
        }
        // If three values arrive while STOPPED, eventCount is 3 and lastEmittedCount is 0, so
        // ON_START sends only the third value, once.
        if (lastEmittedCount < eventCount) {
            lastEmittedCount = eventCount
            if (!subject.hasComplete()) {
                subject.onNext(latestValue!!)
            }
        }
    }

    private fun assertMainThread() {
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            throw AndroidException("must be in the main thread")
        }
    }

    private fun isStarted(): Boolean {
        return lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }
}
