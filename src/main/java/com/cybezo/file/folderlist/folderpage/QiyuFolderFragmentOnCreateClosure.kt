/*
 * Upload handler for the folder page that overrides only the camera-capture callback. Every other
 * callback keeps the behavior of SimpleFileUploadHandleInterface, which is built with the page
 * interface.
 */
package com.cybezo.file.folderlist.folderpage

import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface
import com.cybezo.io.upload.UploadHelper
import com.cybezo.model.UploadFileBeen

class QiyuFolderFragmentOnCreateClosure(private val fragment: QiyuFolderFragment, bpi: BasePageInterface) : SimpleFileUploadHandleInterface(bpi) {

    override fun onCameraCaptured(imageSaveIn: String) {
        // The upload starts before the event is logged; 0L is the same value the refresh closures
        // pass to getRecordsInFolder and refreshUploadRecords.
        UploadHelper.instance.uploadFile(0L, UploadFileBeen(imageSaveIn))
        AnalysisManager.logEvent(fragment.baseActivity, EventType.SendRequest_upload_photo)
    }
}
