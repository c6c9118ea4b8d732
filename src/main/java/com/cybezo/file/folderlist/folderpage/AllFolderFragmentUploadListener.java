/*
 * Upload listener for the folder fragment that moves each upload event onto the UI thread as a
 * small Runnable. Progress, pause, removal and waiting-for-network events refresh that single
 * record in the fragment's adapter. Added, failed and cancelled events reload the current folder's
 * upload records. When a cancelled upload targeted a file that is still stored locally, that file
 * item is first put back in place of the record.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.ext.AppDebug;
import com.cybezo.io.upload.SimpleUploadListener;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewUploadRecord;

class AllFolderFragmentUploadListener extends SimpleUploadListener {
    final AllFolderFragment fragment;

    AllFolderFragmentUploadListener(AllFolderFragment allFolderFragment) {
        this.fragment = allFolderFragment;
    }

    @Override
    public void onUploadAdded(NewUploadRecord newUploadRecord) {
        this.fragment.runOnUiThread(new AllFolderFragmentUploadAddedReloader(this));
    }

    @Override
    public void onUploadUpdated(NewUploadRecord newUploadRecord) {
        this.fragment.runOnUiThread(new AllFolderFragmentUploadProgressUpdater(this, newUploadRecord));
    }

    @Override
    public void onUploadPaused(NewUploadRecord newUploadRecord) {
        this.fragment.runOnUiThread(new AllFolderFragmentUploadPausedUpdater(this, newUploadRecord));
    }

    @Override
    public void onUploadRemoved(NewUploadRecord newUploadRecord) {
        this.fragment.runOnUiThread(new AllFolderFragmentUploadRemovedUpdater(this, newUploadRecord));
    }

    @Override
    public void onWaitingForNet(NewUploadRecord newUploadRecord) {
        this.fragment.runOnUiThread(new AllFolderFragmentWaitingForNetUpdater(this, newUploadRecord));
    }

    @Override
    public void onUploadFailed(NewUploadRecord newUploadRecord, Exception exception) {
        this.fragment.runOnUiThread(new AllFolderFragmentUploadFailedReloader(this));
    }

    @Override
    public void onUploadCanceled(NewUploadRecord newUploadRecord) {
        // A target_file_id of -1 means the record has no target file, so no lookup happens.
        if (newUploadRecord.target_file_id != -1) {
            // The lookup runs on the calling thread; only the adapter change is sent to the UI
            // thread.
            FileItem queryByFileid = FileFolderService.getInstance().queryByFileid(newUploadRecord.target_file_id);
            AppDebug.debug(this.fragment.getPageTag(), "============================>>>>>>>>>>>>>> fileItem " + queryByFileid);
            if (queryByFileid != null) {
                this.fragment.runOnUiThread(new AllFolderFragmentCanceledUploadReplacer(this, queryByFileid, newUploadRecord));
            }
        }
        // The reload is requested for every cancellation, whether or not a target file was found.
        this.fragment.runOnUiThread(new AllFolderFragmentUploadCanceledReloader(this));
    }
}
