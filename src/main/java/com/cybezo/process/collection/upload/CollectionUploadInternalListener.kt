/*
 * Internal callback contract for a collection upload record: state changes flagged as async or
 * not, plus start, failure with exception, completion and pause.
 */
package com.cybezo.process.collection.upload

import com.cybezo.model.transfer.CollectionUploadRecord

interface CollectionUploadInternalListener {
    fun notifyStateChanged(transfer: CollectionUploadRecord, async: Boolean)

    fun notifyStarted(transfer: CollectionUploadRecord)

    fun notifyFailed(transfer: CollectionUploadRecord, e: Exception)

    fun notifyCompleted(transfer: CollectionUploadRecord)

    fun notifyPaused(transfer: CollectionUploadRecord)
}
