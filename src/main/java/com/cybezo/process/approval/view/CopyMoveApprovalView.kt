package com.cybezo.process.approval.view

import android.content.Context
import android.view.View

import com.cybezo.CybezoRedirector
import com.cybezo.base.framework.BaseActivity
import com.cybezo.base.framework.BaseMixedListDataView
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.list.TitleElementDelegate
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.file.folderlist.adapters.element.ExpandElement
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate
import com.cybezo.model.filecache.CybezoFileCache
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.FolderItem
import com.cybezo.model.process.approval.ApprovalItem
import com.cybezo.model.space.SpaceLocation
import com.cybezo.process.approval.delegate.ApprovalItemDelegate
import com.cybezo.process.approval.delegate.CopyMovePathDelegate
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.presenter.ApprovalFilePresenter
import com.cybezo.service.permission.PermissionsManager

import java.io.Serializable

class CopyMoveApprovalView(private val context: Context, private val modelRepository: ApprovalModelRepository, private val isCopy: Boolean) : BaseMixedListDataView(), IApprovalFileView {
    private val filePresenter: ApprovalFilePresenter

    init {
        filePresenter = ApprovalFilePresenter(context as BasePageInterface, this)
        registerDelegates(delegates)
        if (isCopy) {
            filePresenter.setModel(modelRepository.secondFileModel)
        } else {
            filePresenter.setModel(modelRepository.thirdFileModel)
        }
    }

    override fun getVisibleCount(): Int = filePresenter.serializableItems.size

    override fun getItem(position: Int): Any {
        return filePresenter.serializableItems.get(position)
    }

    override fun reload() {
        filePresenter.getItems(modelRepository.reviewId)
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        val itemDelegate = ApprovalItemDelegate(context, modelRepository.reviewId)
        itemDelegate.setOnItemClickListener(ItemClickListener { view, item, position ->
            if (!PermissionsManager.isMissingPermissions(item.item)) {
                if (item.item.isFolder) {
                    CybezoRedirector.openNoPermissionFolderBrowser(context, SpaceLocation((item.item as FolderItem)), modelRepository.reviewId)
                } else {
                    // pictures are passed along so the viewer can page through all of them
                    var pictures: ArrayList<FileItem>? = null
                    if (CybezoFileCache.isPictureItem(item.item)) {
                        pictures = ArrayList()
                        var approvalItems = filePresenter.approvalItems;
                        for (item in approvalItems) {

                            if (CybezoFileCache.isPictureItem(item.item)) {
                                pictures.add((item.item) as FileItem)
                            }
                        }
                    }
                    CybezoRedirector.openSimpleBrowserForReview(context as BaseActivity, item.item as FileItem, pictures, modelRepository.reviewId)
                }
            }
        })
        adapterDelegates.add(itemDelegate)
        adapterDelegates.add(object : ExpandElementDelegate(context) {
            public override fun onItemClick(view: View?, expandElement: ExpandElement?, position: Int) {
                if (expandElement!!.expand) {
                    filePresenter.releaseFiles()
                } else {
                    filePresenter.resetFiles()
                }
            }
        })
        adapterDelegates.add(CopyMovePathDelegate(context, isCopy))
        adapterDelegates.add(TitleElementDelegate(context))
    }

    override fun onFilesLoaded(filesAndFolders: List<Serializable>) {
        setRefreshing(true)
    }

    override fun onLoadFailed() {
        notifyDataChanged()
    }

    override fun onLoadComplete() {
        notifyDataChanged()
    }

    companion object {
        val tag = "CopyMoveApprovalView"
    }
}
