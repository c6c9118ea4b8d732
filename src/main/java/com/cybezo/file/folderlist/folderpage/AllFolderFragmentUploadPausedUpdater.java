/*
 * UI-thread task that refreshes one record's row in the fragment's adapter after its upload is
 * paused.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.model.transfer.NewUploadRecord;

class AllFolderFragmentUploadPausedUpdater implements Runnable {
    final AllFolderFragmentUploadListener listener;
    final NewUploadRecord record;

    AllFolderFragmentUploadPausedUpdater(AllFolderFragmentUploadListener listener, NewUploadRecord record) {
        this.listener = listener;
        this.record = record;
    }

    @Override
    public void run() {
        listener.fragment.adapter.updateUploadRecord(record);
    }
}
