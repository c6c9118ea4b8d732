/*
 * Receives upload callbacks for the personal folder page and posts each one to the fragment's UI
 * thread, wrapped in a small Runnable. Added and failed events reload the whole upload record
 * list. Update, removed, paused and waiting-for-network events pass the single record to the
 * adapter's updateUploadRecord. A cancel may first restore the target file's item and then reloads
 * the list. Each Runnable reaches the fragment through this listener's fragment field.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.io.upload.SimpleUploadListener;
import com.cybezo.model.transfer.NewUploadRecord;

class PersonalFolderFragmentUploadListener extends SimpleUploadListener {
    final PersonalFolderFragment fragment;

    PersonalFolderFragmentUploadListener(PersonalFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUploadAdded(NewUploadRecord record) {
        fragment.runOnUiThread(new PersonalFolderFragmentUploadAddedReloader(this));
    }

    @Override
    public void onUploadUpdated(NewUploadRecord record) {
        fragment.runOnUiThread(new PersonalFolderFragmentUploadProgressUpdater(this, record));
    }

    @Override
    public void onUploadRemoved(NewUploadRecord record) {
        fragment.runOnUiThread(new PersonalFolderFragmentUploadRemovedUpdater(this, record));
    }

    @Override
    public void onUploadPaused(NewUploadRecord record) {
        fragment.runOnUiThread(new PersonalFolderFragmentUploadPausedUpdater(this, record));
    }

    @Override
    public void onWaitingForNet(NewUploadRecord record) {
        fragment.runOnUiThread(new PersonalFolderFragmentWaitingForNetUpdater(this, record));
    }

    @Override
    public void onUploadFailed(NewUploadRecord record, Exception e) {
        // The exception is dropped here; the UI only reloads the list.
        fragment.runOnUiThread(new PersonalFolderFragmentUploadFailedReloader(this));
    }

    @Override
    public void onUploadCanceled(NewUploadRecord record) {
        fragment.runOnUiThread(new PersonalFolderFragmentUploadCanceledHandler(this, record));
    }
}
