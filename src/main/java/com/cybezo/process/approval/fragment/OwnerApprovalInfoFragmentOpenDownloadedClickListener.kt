/*
 * Click handler for one file item that hands the item to the info presenter's downloadFile only
 * while a local copy exists. The check asks FileDownloadManager whether the item is downloaded
 * under the behavior-review URL that ApprovalUtils builds from the item and the current review id.
 */
package com.cybezo.process.approval.fragment

import android.view.View
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.file.preview.exportfile.FileDownloadManager
import com.cybezo.model.item.FileItem
import com.cybezo.process.approval.common.ApprovalUtils

internal class OwnerApprovalInfoFragmentOpenDownloadedClickListener(private val ownerFragment: OwnerApprovalInfoFragment, private val item: FileItem) : View.OnClickListener {

    override fun onClick(view: View) {
        // The local copy must still exist; otherwise tell the user and refresh the bottom bar
        val isDownloaded = FileDownloadManager.getInstance().isDownloaded(item, ApprovalUtils.buildBehaviorReviewUrl(item, ownerFragment.modelRepository.reviewId))
        if (isDownloaded) {
            // The same review id used to build the lookup URL is passed on, so the check and the
            // download call refer to one review.
            ownerFragment.infoPresenter.downloadFile(ownerFragment, item, ownerFragment.modelRepository.reviewId)
        } else {
            ownerFragment.baseActivity.showToast(ownerFragment.getString(com.cybezo.msg.R.string.executed_or_local_file_has_been_deleted), ToastType.info)
            ownerFragment.updateBottom()
        }
    }
}
