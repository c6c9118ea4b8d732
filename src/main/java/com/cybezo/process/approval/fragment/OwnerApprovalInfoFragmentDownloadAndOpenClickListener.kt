package com.cybezo.process.approval.fragment

import android.view.View
import com.cybezo.model.item.FileItem

internal class OwnerApprovalInfoFragmentDownloadAndOpenClickListener(private val ownerFragment: OwnerApprovalInfoFragment, private val item: FileItem) : View.OnClickListener {

    override fun onClick(view: View) {
        ownerFragment.infoPresenter.downloadFile(ownerFragment, item, ownerFragment.modelRepository.reviewId)
    }
}
