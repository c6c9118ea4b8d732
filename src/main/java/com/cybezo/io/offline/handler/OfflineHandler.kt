/*
 * Base for handlers that move a shared NewOfflineRecord through states on start, cancel and pause,
 * which subclasses may override. Start marks the record ready and then notifies the listener,
 * while helpers let subclasses classify failures as network errors and check whether the state
 * counts as finished.
 */
package com.cybezo.io.offline.handler

import com.cybezo.io.offline.exception.OfflineException
import com.cybezo.model.transfer.NewOfflineRecord
import com.cybezo.model.transfer.OfflineState
import com.cybezo.net.NetworkException

import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

abstract class OfflineHandler(protected val record: NewOfflineRecord, protected val listener: OfflineInternalListener) {
    open fun start() {
        // The state is set before the callback, so the listener already sees ready_for_offline.
        record.state = OfflineState.ready_for_offline
        listener.onReadyForOffline(record)
    }

    open fun cancel() {
        record.state = OfflineState.canceled
    }

    open fun pause() {
        record.encrypted = 0
        record.state = OfflineState.paused
    }

    protected fun isNetworkError(e: Exception): Boolean {
        // Wrapped failures are judged by their cause, recursively; an OfflineException whose cause
        // is not an Exception falls through to the checks on the wrapper itself.
        if (e is OfflineException && e.cause is Exception) return isNetworkError(e.cause as Exception)
        return e is ConnectException
                || e is UnknownHostException
                || e is SocketException
                || e is SSLException
                || e is NetworkException && e.exceptionType == NetworkException.NetExcep.exception_know_host
    }

    protected fun isFinished(): Boolean {
        return OfflineState.isFinished(record.state)
    }
}
