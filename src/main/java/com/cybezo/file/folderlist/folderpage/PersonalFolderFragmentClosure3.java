/*
 * Upload listener that relays each upload event to the fragment's runOnUiThread as a small
 * Runnable, so adapter work is done there rather than inside the callback. Added events carry no
 * record on; updated, removed, paused and waiting-for-network events pass the record through to an
 * adapter update; failed events reload the record list; canceled events may replace the record
 * with its target file before reloading.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.io.upload.SimpleUploadListener;
import com.cybezo.model.transfer.NewUploadRecord;

class PersonalFolderFragmentClosure3 extends SimpleUploadListener {
    final PersonalFolderFragment fragment;

    PersonalFolderFragmentClosure3(PersonalFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUploadAdded(NewUploadRecord record) {
        fragment.runOnUiThread(new PersonalFolderFragmentClosure3x1(this));
    }

    @Override
    public void onUploadUpdated(NewUploadRecord record) {
        fragment.runOnUiThread(new PersonalFolderFragmentClosure3x2(this, record));
    }

    @Override
    public void onUploadRemoved(NewUploadRecord record) {
        fragment.runOnUiThread(new PersonalFolderFragment$3$3(this, record));
    }

    @Override
    public void onUploadPaused(NewUploadRecord record) {
        fragment.runOnUiThread(new PersonalFolderFragment$3$4(this, record));
    }

    @Override
    public void onWaitingForNet(NewUploadRecord record) {
        fragment.runOnUiThread(new PersonalFolderFragment$3$5(this, record));
    }

    @Override
    public void onUploadFailed(NewUploadRecord record, Exception e) {
        // The exception and the record are not passed on; a failure only triggers a reload.
        fragment.runOnUiThread(new PersonalFolderFragment$3$6(this));
    }

    @Override
    public void onUploadCanceled(NewUploadRecord record) {
        fragment.runOnUiThread(new PersonalFolderFragment$3$7(this, record));
    }
}
