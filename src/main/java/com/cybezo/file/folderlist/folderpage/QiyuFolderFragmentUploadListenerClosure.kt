/*
 * Wraps each upload event in a closure object and passes it to fragment.runOnUiThread, so the
 * handling runs on the fragment's UI thread. Each closure gets this listener, which gives it the
 * internal fragment field, and most also get the record.
 */
package com.cybezo.file.folderlist.folderpage

import com.cybezo.io.upload.SimpleUploadListener
import com.cybezo.model.transfer.NewUploadRecord

/**
 * Forwards upload callbacks to the fragment's UI thread.
 */
class QiyuFolderFragmentUploadListenerClosure internal constructor(internal val fragment: QiyuFolderFragment) : SimpleUploadListener() {

    /**
     * An added upload goes to the Wait closure, which gets only the listener and not the record.
     */
    override fun onUploadAdded(record: NewUploadRecord) {
        fragment.runOnUiThread(QiyuFolderFragmentUploadListenerOnUploadWaitClosure1x1(this))
    }

    override fun onUploadUpdated(record: NewUploadRecord) {
        fragment.runOnUiThread(QiyuFolderFragmentUploadListenerOnUploadUpdateClosure1x1(this, record))
    }

    /**
     * A removed record is passed to the closure named for a successful upload.
     */
    override fun onUploadRemoved(record: NewUploadRecord) {
        fragment.runOnUiThread(QiyuFolderFragmentUploadListenerOnUploadSucceedClosure1x1(this, record))
    }

    override fun onUploadPaused(record: NewUploadRecord) {
        fragment.runOnUiThread(QiyuFolderFragmentUploadListenerOnUploadPausedClosure1x1(this, record))
    }

    override fun onWaitingForNet(record: NewUploadRecord) {
        fragment.runOnUiThread(QiyuFolderFragmentUploadListenerOnWaitForNetClosure1x1(this, record))
    }

    /**
     * Only the listener is passed; the record and e are not sent to the UI thread.
     */
    override fun onUploadFailed(record: NewUploadRecord, e: Exception) {
        fragment.runOnUiThread(QiyuFolderFragmentUploadListenerOnUploadFailedClosure1x1(this))
    }

    override fun onUploadCanceled(record: NewUploadRecord) {
        fragment.runOnUiThread(QiyuFolderFragmentUploadListenerOnUploadCanceledClosure1x1(this, record))
    }

}
