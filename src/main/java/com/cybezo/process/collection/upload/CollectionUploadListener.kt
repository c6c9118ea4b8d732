/*
 * Callback contract for observers of a collection upload record, covering waiting, start,
 * progress, success, pause and cancellation, and errors that carry their exception.
 */
package com.cybezo.process.collection.upload

import com.cybezo.model.transfer.CollectionUploadRecord

interface CollectionUploadListener {

    fun onWaiting(transfer: CollectionUploadRecord)

    fun onError(transfer: CollectionUploadRecord, e: Exception)

    fun onStart(transfer: CollectionUploadRecord)

    fun onProgress(transfer: CollectionUploadRecord)

    fun onSucceed(transfer: CollectionUploadRecord)

    fun onPaused(transfer: CollectionUploadRecord)

    fun onCanceled(transfer: CollectionUploadRecord)
}
