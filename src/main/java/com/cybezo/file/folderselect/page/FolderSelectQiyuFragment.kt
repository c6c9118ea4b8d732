package com.cybezo.file.folderselect.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.api.FileFolderApi
import com.cybezo.base.framework.CustomScheduler
import com.cybezo.base.framework.select.SelectManager
import com.cybezo.difflist.AdapterDelegate
import com.cybezo.difflist.DelegateViewBindFilter
import com.cybezo.difflist.ItemClickListener
import com.cybezo.ext.SimpleObserver
import com.cybezo.ext.utils.CollectionUtils
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter
import com.cybezo.file.creatfolder.presenter.CreateType
import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface
import com.cybezo.file.folderlist.adapters.FileListAdapterNew
import com.cybezo.file.folderlist.common.FileListNewFragment
import com.cybezo.file.folderlist.common.FolderDataObservable
import com.cybezo.file.folderlist.common.ItemEventProcesser
import com.cybezo.file.folderlist.holder.FileInfoHolder
import com.cybezo.file.folderselect.file.ItemSelecterManagerInterface
import com.cybezo.file.folderselect.folder.FolderSelectItemDelegate
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface
import com.cybezo.model.AppDataCache
import com.cybezo.model.DataTypes
import com.cybezo.model.SpaceType
import com.cybezo.model.config.SettingProvider
import com.cybezo.model.coredata.FileFolderService
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.FolderItem
import com.cybezo.model.permission.Permissions
import com.cybezo.model.permission.SpacePermission
import com.cybezo.model.space.SpaceLocation
import com.cybezo.net.scene.NetEngine
import com.cybezo.service.file.IFileSelectRouterService
import io.reactivex.schedulers.Schedulers

class FolderSelectQiyuFragment : FileListNewFragment(), FolderSelecterPageInterface {
    private var selecterManager: ItemSelecterManagerInterface? = null
    private lateinit var itemEventProcesser: ItemEventProcesser
    override val spaceType: SpaceType = SpaceType(SpaceType.Type.personal_space)
    override val selectedLocation: SpaceLocation = SpaceLocation(spaceType)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ItemSelecterManagerInterface) {
            selecterManager = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        itemEventProcesser = ItemEventProcesser(this@FolderSelectQiyuFragment, this@FolderSelectQiyuFragment)
        itemEventProcesser.setCreateFolderPresenter(CreateFolderPresenter(
                this@FolderSelectQiyuFragment,
                object : SimpleCreateItemInterface() {
                    override fun onFolderCreated(folderItem: FolderItem, spaceLocation: SpaceLocation) {
                        addItems(folderItem)
                        stopLoading()
                        runOnUiThreadDelayed({
                            val service = ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation() as IFileSelectRouterService
                            service.selectSpaceLocation(this@FolderSelectQiyuFragment, SpaceLocation(folderItem), Bundle())
                        }, 0)

                    }

                    override fun onFileCreated(fileItem: FileItem, spaceLocation: SpaceLocation, type: CreateType) {
                        addItems(fileItem)
                        stopLoading()
                        itemEventProcesser.previewFile(fileItem)
                    }
                }
        ))
    }

    override fun createAdapter(): FileListAdapterNew {
        return FileListAdapterNew(activity, false)
    }

    override fun addDelegates(delegates: ArrayList<AdapterDelegate<*>>) {
        val delegate = FolderSelectItemDelegate(context)
        delegate.setOnItemClickListener(object : ItemClickListener<BaseItem> {
            override fun onItemClick(view: View?, item: BaseItem?, position: Int) {
                if (item is FolderItem) {
                    val service = ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation() as IFileSelectRouterService
                    service.selectFolder(this@FolderSelectQiyuFragment, item, true)
                } else {
                    selecterManager?.apply {
                        if (this.onItemClick(item, view)) {
                            val selected = !isItemSelected(item!!)
                            SelectManager.setSelected(this@FolderSelectQiyuFragment, item, selected)
                            onItemSelected(item, selected)
                        }
                    }
                }
            }
        })
        delegate.setViewBindFilter(object : DelegateViewBindFilter<BaseItem> {
            override fun onViewBind(item: BaseItem?, position: Int, holder: RecyclerView.ViewHolder) {
                (holder as FileInfoHolder).apply {
                    if (this@FolderSelectQiyuFragment.selecterManager != null) {
                        applyDisplayMode(selecterManager!!.canSelect(item))
                        var visible = false
                        if (selecterManager!!.hasBottomBar()) {
                            visible = item is FileItem && selecterManager!!.isCheckable || item is FolderItem && selecterManager!!.isFolderNavigable
                        }
                        setCheckBoxVisible(visible)
                        setChecked(this@FolderSelectQiyuFragment.isItemSelected(item!!))
                    } else {
                        applyDisplayMode(false)
                        setCheckBoxVisible(false)
                    }
                }
            }
        })
        delegates.add(delegate)
    }

    override fun loadItems(forceRefresh: Boolean, showLoading: Boolean) {
        object : FolderDataObservable() {
            override fun getCachedItems(): List<BaseItem> = FileFolderService.getInstance().queryQiyuItem()

            override fun fetchItems(offset: Int, limit: Int): DataTypes.BaseItems {
                val bundle = NetEngine.request(FileFolderApi.getAllFolderFiles(offset, limit)).fetch() as DataTypes.FolderItemBundle
                FileFolderService.getInstance().updateQiyuCache(bundle.items)
                return bundle
            }

        }.observeItems(forceRefresh, showLoading).subscribeOn(
                Schedulers.io()
        ).observeOn(
                CustomScheduler.create(this)
        ).map { items ->
            CollectionUtils.filter(items,
                    object : CollectionUtils.Filter<BaseItem> {
                        override fun accept(obj: BaseItem): Boolean {
                            if (selecterManager != null) {
                                if (!selecterManager!!.isMultiSelect) {
                                    return obj is FolderItem
                                }
                            }
                            return true
                        }
                    })


        }.map { items ->
            val selector = SettingProvider.getFileSort()
            if (selector != null) {
                CollectionUtils.sort(items, selector)
            } else {
                items
            }
        }.subscribe(object : SimpleObserver<List<BaseItem>>() {
            override fun onNext(t: List<BaseItem>) {
                onDataLoaded(t)
            }

            fun onDataLoaded(items: List<BaseItem>) {
                super.onNext(items)
                adapter.replaceItems(items, false)
                stopLoading()
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                canHandle(throwable)
            }
        })
    }

    override fun onLoadData(firstLoad: Boolean, savedInstanceState: Bundle?) {
        super.onLoadData(firstLoad, savedInstanceState)
        if (firstLoad) {
            loadItems(false, true)
        } else {
            loadItems(true, false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!itemEventProcesser.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun getPageTitle(): String {
        val userInfo = AppDataCache.getUserInfo()
        return userInfo.enterprise.name
    }

    override val permissions: Array<Permissions>?
        get() = null

    override val spacePermissions: Array<SpacePermission>
        get() = arrayOf(SpacePermission.create_folder, SpacePermission.create_file)

    override fun setCreatingFolder(creating: Boolean) {
        itemEventProcesser.createNewFolder(selectedLocation, creating)
    }

    fun isItemSelected(item: BaseItem): Boolean {
        return SelectManager.isSelected(this, item)
    }

    fun onItemSelected(item: BaseItem, selected: Boolean) {
        adapter?.apply { updateItem(item) }
    }

    companion object
}
