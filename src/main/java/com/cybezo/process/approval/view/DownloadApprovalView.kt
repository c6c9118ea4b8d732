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
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.model.IApprovalFileModel
import com.cybezo.process.approval.presenter.ApprovalFilePresenter
import com.cybezo.service.permission.PermissionsManager

import java.io.Serializable

class DownloadApprovalView(private val context: Context, private val modelRepository: ApprovalModelRepository) : BaseMixedListDataView(), IApprovalFileView {
    private val presenter: ApprovalFilePresenter = ApprovalFilePresenter(context as BasePageInterface, this)

    init {
        registerDelegates(delegates)
        presenter.setModel(modelRepository.firstFileModel as IApprovalFileModel)
    }

    override fun getVisibleCount(): Int {
        return presenter.serializableItems.size
    }

    override fun getItem(position: Int): Any {
        return presenter.serializableItems[position]
    }

    override fun reload() {
        presenter.getItems(modelRepository.reviewId)
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<out Any>>) {
        val delegate = ApprovalItemDelegate(context, modelRepository.reviewId)
        delegate.setOnItemClickListener(object : ItemClickListener<ApprovalItem> {
            override fun onItemClick(view: View?, item: ApprovalItem, tag: Int) {
                if (!PermissionsManager.isMissingPermissions(item.item)) {
                    if (item.item.isFolder) {
                        CybezoRedirector.openNoPermissionFolderBrowser(context, SpaceLocation(item.item as FolderItem), modelRepository.reviewId)
                    } else {
                        var itemList: ArrayList<FileItem>? = null
                        if (CybezoFileCache.isPictureItem(item.item)) {//图片专场
                            itemList = ArrayList()
                            for (fileItem in presenter.approvalItems) {
                                if (CybezoFileCache.isPictureItem(fileItem.item)) {
                                    itemList.add(fileItem.item as FileItem)
                                }
                            }
                        }
                        CybezoRedirector.openSimpleBrowserForReview(context as BaseActivity, item.item as FileItem, itemList, modelRepository.reviewId)
                    }
                }
            }
        })
        adapterDelegates.add(delegate)
        adapterDelegates.add(object : ExpandElementDelegate(context) {
            override fun onItemClick(view: View?, element: ExpandElement?, tag: Int) {
                if (element!!.expand) {
                    presenter.releaseFiles()
                } else {
                    presenter.resetFiles()
                }
            }
        })
        adapterDelegates.add(TitleElementDelegate(context))
    }

    override fun onFilesLoaded(items: List<Serializable>) {
        setRefreshing(true)
    }

    override fun onLoadFailed() {
        notifyDataChanged()
    }

    override fun onLoadComplete() {
        notifyDataChanged()
    }

    companion object {

        private val TAG = "DownloadApprovalView"

        val tag: String
            get() = TAG
    }


}
