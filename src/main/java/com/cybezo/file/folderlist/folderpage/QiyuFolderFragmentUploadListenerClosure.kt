/*
 * Turns each upload callback into a separate handler object and passes it to the fragment's
 * runOnUiThread, so the callback itself never works on the fragment. Every handler gets this
 * listener, through which it can reach the fragment via the internal fragment field.
 */
package com.cybezo.file.folderlist.folderpage

import com.cybezo.io.upload.SimpleUploadListener
import com.cybezo.model.transfer.NewUploadRecord

/**
 * Forwards upload callbacks to the fragment's UI thread.
 */
class QiyuFolderFragmentUploadListenerClosure internal constructor(internal val fragment: QiyuFolderFragment) : SimpleUploadListener() {

    /**
     * Only this listener is passed, not the record, so the handler cannot tell which upload was
     * added.
     */
    override fun onUploadAdded(record: NewUploadRecord) {
        fragment.runOnUiThread(QiyuFolderFragmentUploadAddedReloader(this))
    }

    override fun onUploadUpdated(record: NewUploadRecord) {
        // The record goes along, and every progress callback builds a new handler instance.
        fragment.runOnUiThread(QiyuFolderFragmentUploadProgressUpdater(this, record))
    }

    override fun onUploadRemoved(record: NewUploadRecord) {
        fragment.runOnUiThread(QiyuFolderFragmentUploadRemovedUpdater(this, record))
    }

    override fun onUploadPaused(record: NewUploadRecord) {
        fragment.runOnUiThread(QiyuFolderFragmentUploadPausedUpdater(this, record))
    }

    override fun onWaitingForNet(record: NewUploadRecord) {
        fragment.runOnUiThread(QiyuFolderFragmentWaitingForNetUpdater(this, record))
    }

    /**
     * The exception e is not passed on; as in onUploadAdded, the handler gets only this listener.
     */
    override fun onUploadFailed(record: NewUploadRecord, e: Exception) {
        fragment.runOnUiThread(QiyuFolderFragmentUploadFailedReloader(this))
    }

    override fun onUploadCanceled(record: NewUploadRecord) {
        fragment.runOnUiThread(QiyuFolderFragmentUploadCanceledHandler(this, record))
    }

}
