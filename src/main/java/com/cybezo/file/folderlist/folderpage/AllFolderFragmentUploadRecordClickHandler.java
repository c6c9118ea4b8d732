/*
 * Click handler for upload rows. A failed upload is submitted again through UploadHelper, and a
 * finished one previews its file through the presenter. Records in any other state ignore the tap.
 */
package com.cybezo.file.folderlist.folderpage;

import android.view.View;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.transfer.UploadState;

class AllFolderFragmentUploadRecordClickHandler implements ItemClickListener<NewUploadRecord> {
    final AllFolderFragment fragment;

    AllFolderFragmentUploadRecordClickHandler(AllFolderFragment allFolderFragment) {
        this.fragment = allFolderFragment;
    }

    @Override
    public void onItemClick(View view, NewUploadRecord newUploadRecord, int i) {
        if (newUploadRecord.getState().equals(UploadState.failed)) {
            UploadHelper.instance.uploadRecord(newUploadRecord);
        } else if (newUploadRecord.getState().equals(UploadState.succeed)) {
            this.fragment.presenter.previewFile(newUploadRecord.fileItem);
        }
    }
}
