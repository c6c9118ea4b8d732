/*
 * UI-thread task that refreshes one record's row in the fragment's adapter while its upload waits
 * for the network.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.model.transfer.NewUploadRecord;

class AllFolderFragmentWaitingForNetUpdater implements Runnable {
    final AllFolderFragmentUploadListener listener;
    final NewUploadRecord record;

    AllFolderFragmentWaitingForNetUpdater(AllFolderFragmentUploadListener listener, NewUploadRecord record) {
        this.listener = listener;
        this.record = record;
    }

    @Override
    public void run() {
        listener.fragment.adapter.updateUploadRecord(record);
    }
}
