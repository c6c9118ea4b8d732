/*
 * Shows a folder page, marked in its own comment as the enterprise page, whose single adapter
 * holds file and folder rows, in-progress upload records and a search row. onCreate wires an
 * ItemEventProcesser to the offline, bookmark, copy/move and upload presenters, so item taps, menu
 * actions and activity results all pass through it. createView and addDelegates read the lateinit
 * presenters, so they depend on onCreate having run first; reading them earlier throws
 * UninitializedPropertyAccessException. Items load on the io scheduler, then are filtered and
 * sorted before reaching the observer. Selection changes redraw the action bar through the cached
 * ActionLayoutManager, and listeners keyed by pageTag are paired across onResume/onStop and
 * onCreate/onDestroy.
 */
package com.cybezo.file.folderlist.folderpage

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View

import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.actionbar.actions.Action
import com.cybezo.base.actionbar.actions.ActionIconBeen
import com.cybezo.base.common.Blankpage
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.base.framework.CustomScheduler
import com.cybezo.base.list.SearchElementDelegate
import com.cybezo.difflist.AdapterDelegate
import com.cybezo.ext.AppDebug
import com.cybezo.file.R
import com.cybezo.file.bookmark.BookMarkPresenter
import com.cybezo.file.bookmark.view.IBookMarkView
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor
import com.cybezo.file.folderlist.adapters.delegates.FileItemDelegate
import com.cybezo.file.folderlist.adapters.delegates.FileListUploadDelegate
import com.cybezo.file.folderlist.common.FileListNewFragment
import com.cybezo.file.folderlist.common.ItemEventProcesser
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectMenuView
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectView
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter
import com.cybezo.file.folderlist.offline.IOfflineEventView
import com.cybezo.file.folderlist.offline.OfflineEventPresenter
import com.cybezo.file.upload.FileUploadPresenter
import com.cybezo.io.upload.UploadHelper
import com.cybezo.model.AppDataCache
import com.cybezo.model.bookmark.IBookMarkBean
import com.cybezo.model.coredata.NewOfflineItemService
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.FolderItem
import com.cybezo.model.sort.UploadFileSort
import com.cybezo.model.transfer.NewOfflineItem
import com.cybezo.model.transfer.UploadState
import com.cybezo.service.file.IFileRouterService
import com.cybezo.service.permission.PermissionsManager
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.schedulers.Schedulers

import java.util.Collections

/**
 * 企业
 */

class QiyuFolderFragment : FileListNewFragment(), IBookMarkView, IMultiSelectMenuView<BaseItem>, IMultiSelectView<BaseItem>, IOfflineEventView {

    /**
     * Central handler for item taps, menu actions, previews and activity results; it is given its
     * collaborators in onCreate.
     */
    internal lateinit var itemEventProcesser: ItemEventProcesser
    private lateinit var uploadPresenter: FileUploadPresenter
    /**
     * Holds multi-select state for BaseItem rows; this fragment is both its view and its menu
     * view.
     */
    internal lateinit var multiSelectPresenter: MultiSelectPresenter<BaseItem>
    private lateinit var offlineEventPresenter: OfflineEventPresenter

    /**
     * Last non-null manager given to onActionBarReady, kept so selection callbacks can rebuild the
     * bar; while it is null, those rebuilds return early.
     */
    internal var actionLayoutManager: ActionLayoutManager? = null
    /**
     * Comparator that refreshUploadRecords uses to order upload records before they reach the
     * adapter.
     */
    private val uploadFileSort: UploadFileSort = UploadFileSort()
    /**
     * One listener instance, registered under pageTag in onResume and removed in onStop.
     */
    private val uploadListener = QiyuFolderFragmentUploadListenerClosure(this)

    /**
     * Every collaborator is attached to itemEventProcesser before handleCreatedFile(arguments)
     * runs, so handling the arguments can already reach the offline, bookmark, copy/move and
     * upload presenters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        itemEventProcesser = ItemEventProcesser(this, this)
        offlineEventPresenter = OfflineEventPresenter(this, this)
        itemEventProcesser.setOfflinePresenter(offlineEventPresenter)
        val copyMoveProcessor = ItemCopyMoveEventProcessor(this)
        itemEventProcesser.setBookMarkPresenter(BookMarkPresenter(this, this))
        itemEventProcesser.setCopyMoveProcessor(copyMoveProcessor)
        multiSelectPresenter = MultiSelectPresenter(this, BaseItem::class.java)
        multiSelectPresenter.registerView(this)
        multiSelectPresenter.setMenuView(this)
        uploadPresenter = FileUploadPresenter(this, QiyuFolderFragmentOnCreateClosure(this, this))
        itemEventProcesser.setFileUploadPresenter(uploadPresenter)
        itemEventProcesser.handleCreatedFile(arguments)
        // Paired with cancelOfflineTask(pageTag) in onDestroy.
        offlineEventPresenter.addOfflineListener(pageTag)
    }


    /**
     * Hands the base class adapter to multiSelectPresenter once super.createView has built the
     * view, and swaps in this page's background and empty-folder page.
     */
    override fun createView(inflater: LayoutInflater, bundle: Bundle?): View {
        val view = super.createView(inflater, bundle)
        view.setBackgroundResource(R.color.page_background_default)
        pageContainer.setEmptyPage(Blankpage.createIconBlankPage(activity, R.drawable.vector_blank_no_file_folder, getString(R.string.blank_folder)))
        multiSelectPresenter.attachAdapter(adapter)
        return view
    }

    /**
     * Both branches pass refresh=true to loadItems; isRefresh only decides whether the loading
     * indicator shows and whether the update closure is posted 300 ms later.
     */
    override fun onLoadData(isRefresh: Boolean, bundle: Bundle?) {
        super.onLoadData(isRefresh, bundle)
        if (isRefresh) {
            loadItems(true, true)
            runOnUiThreadDelayed(QiyuFolderFragmentOnUpdateClosure(this), 300L)
        } else {
            loadItems(true, false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Upload records are re-read for folder id 0 on every resume, because uploads can change
        // while the listener is detached.
        refreshUploadRecords(0)
        // Upload callbacks reach this page only between onResume and onStop, where the listener is
        // removed.
        UploadHelper.instance.addListener(pageTag, uploadListener)
    }

    override fun onStop() {
        super.onStop()
        // Leaves select mode so the page comes back in normal mode.
        multiSelectPresenter.setSelectMode(false)
        UploadHelper.instance.removeListener(pageTag)
    }

    override fun onDestroy() {
        super.onDestroy()
        offlineEventPresenter.cancelOfflineTask(pageTag)
    }

    /**
     * The selection presenter gets the back press first; when it consumes it, the base class is
     * not called.
     */
    override fun consumeBackPress(): Boolean {
        return if (multiSelectPresenter.handleBackPressed()) {
            true
        } else super.consumeBackPress()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (itemEventProcesser.onActivityResult(requestCode, resultCode, data)) {
            return

        }
    }


    override fun showBookMark(bean: IBookMarkBean?, selected: Boolean) {
        // Only bean is handed to the closure, which runs on the UI thread.
        runOnUiThread(QiyuFolderFragmentOnBookmarkStateChangedClosure(this, bean))
    }

    override fun removeItems(needRemoved: ArrayList<BaseItem>) {
        super.removeItems(needRemoved)
        // The base class removes the items first; the closure is then queued on the UI thread.
        runOnUiThread(QiyuFolderFragmentDeleteItemsClosure(this))
    }

    /**
     * Sorts the fetched list in place, adds it to the adapter, then clears the loading state and
     * passes the adapter's isEmpty2 result, so the empty page accounts for upload records too.
     */
    internal fun refreshUploadRecords(folderId: Long) {
        val uploadRecords = UploadHelper.instance.getRecordsInFolder(folderId)
        Collections.sort(uploadRecords, uploadFileSort)
        AppDebug.debug(pageTag, "=============================>>>>>>>>>>>>> uploadRecords size " + uploadRecords.size)
        adapter.addUploadRecords(uploadRecords)
        updateLoadingState(false, adapter.isEmpty2())
    }


    /**
     * In select mode the presenter builds the bar; otherwise the title is the cached user's
     * enterprise name, with a title-click closure, a down arrow and an add action whose icon
     * clicks go to the listener.
     */
    override fun onActionBarReady(manager: ActionLayoutManager?) {
        if (manager == null) return
        actionLayoutManager = manager
        if (multiSelectPresenter.isSelectMode) {
            multiSelectPresenter.setupActionBar(manager, true)
        } else {
            val currentUser = AppDataCache.getUserInfo()
            val enterprise = currentUser.enterprise
            manager.applyParams(ActionLayoutManager.Params.builder()
                    .title(enterprise.name)
                    .titleClick(QiyuFolderFragmentUpdateActionBarParamsClosure(this, manager))
                    .rightIcon(R.drawable.vector_arrow_down)
                    .dividerVisible(true)
                    .addAction(ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus"))
                    .actionIconClick(QiyuFolderFragmentActionIconListener(this))
                    .build())
            manager.setActionEnabled(Action.add, true)
        }
    }

    /**
     * Registers three row types in order: files and folders, upload records, and the search
     * element.
     */
    override fun addDelegates(delegates: ArrayList<AdapterDelegate<*>>) {
        //文件夹/文件
        val fileItemDelegate = FileItemDelegate(context)
        fileItemDelegate.setMultiSelectPresenter(multiSelectPresenter)
        // Opens the item menu for the tapped item.
        fileItemDelegate.setItemClickListener { itemView, item, position -> itemEventProcesser.openItemMenu(item) }
        // Folders open through the router service looked up by path; every other item is cast to
        // FileItem and previewed.
        fileItemDelegate.setOnItemClickListener { itemView, item, position ->
            if (item is FolderItem) {
                val folderService = ARouter.getInstance().build("/file/service/FileRouterService").navigation() as IFileRouterService
                folderService.gotoFolderDetail(this@QiyuFolderFragment, item, "", Bundle(), true)
            } else {
                itemEventProcesser.previewFile(item as FileItem)
            }
        }
        // Swipe menu taps are forwarded with their menuTag to the processor.
        fileItemDelegate.setSwipeMenuClickListener { view, menuTag, item, position -> itemEventProcesser.handleItemMenuAction(item, menuTag) }
        delegates.add(fileItemDelegate)
        //uploading record
        val uploadDelegate = FileListUploadDelegate(context)
        // A failed record is uploaded again and a succeeded one previews its fileItem; other
        // states do nothing on tap.
        uploadDelegate.setOnItemClickListener { view, uploadRecord, position ->
            if (uploadRecord.state === UploadState.failed) {
                UploadHelper.instance.uploadRecord(uploadRecord)
            } else if (uploadRecord.state === UploadState.succeed) {
                itemEventProcesser.previewFile(uploadRecord.fileItem)
            }
        }
        uploadDelegate.setItemClickListener(QiyuFolderFragmentUploadItemMenuOpener(this))
        delegates.add(uploadDelegate)
        //search
        val switchFolderDelegate = SearchElementDelegate(context)
        switchFolderDelegate.setOnItemClickListener(QiyuFolderFragmentSearchOpener(this))
        switchFolderDelegate.setClickListener(QiyuFolderFragmentSortDialogOpener(this))
        delegates.add(switchFolderDelegate)
    }

    /**
     * 载入页面数据
     */
    public override fun loadItems(refresh: Boolean, showLoading: Boolean) {
        // observeItems runs on io; because both map steps follow observeOn, the upload-target
        // filter and the sorter run on the fragment's CustomScheduler, just before the observer.
        QiyuFolderFragmentRefreshPageClosure()
                .observeItems(refresh, showLoading)
                .subscribeOn(Schedulers.io())
                .observeOn(CustomScheduler.create(this))
                .map(QiyuFolderFragmentUploadTargetFilter)
                .map(QiyuFolderFragmentItemSorter)
                .subscribe(QiyuFolderFragmentItemsObserver(this))
    }

    /**
     * Both selection callbacks rebuild the bar through onActionBarReady, which returns at once if
     * no manager has been cached yet.
     */
    override fun onSelectionChanged() {
        onActionBarReady(actionLayoutManager)
    }

    override fun onSelectModeChanged(selectMode: Boolean) {
        onActionBarReady(actionLayoutManager)
    }

    /**
     * Move and delete are disabled when any item is locked or its permission check fails. Copy
     * needs canFetchAll, and More needs a non-empty list. Review shows only for non-personal users
     * with review enabled. Download-to-local needs all items downloadable, not already offline and
     * previewable by type. A null list counts as containing no locked item.
     */
    override fun buildMenuItems(list: List<BaseItem>?): Array<MenuItemBean> {
        val context = context!!
        val normalTextColor = ContextCompat.getColor(context, R.color.multi_menu_text_normal)
        val disabledTextColor = ContextCompat.getColor(context, R.color.multi_menu_text_disable)
        val normalDeleteTextColor = ContextCompat.getColor(context, R.color.multi_menu_text_normal_delete)
        val menuItemList = ArrayList<MenuItemBean>()
        val containsAnonymousItem = list != null && PermissionsManager.anyLocked(list)
        menuItemList.add(MenuItemBean(getString(R.string.move)).setTextColor(normalTextColor, disabledTextColor).setEnable(!containsAnonymousItem && PermissionsManager.canCopyList(context, list)))
        menuItemList.add(MenuItemBean(getString(R.string.copy)).setTextColor(normalTextColor, disabledTextColor).setEnable(PermissionsManager.canFetchAll(list)))
        menuItemList.add(MenuItemBean(getString(R.string.delete)).setTextColor(normalDeleteTextColor, disabledTextColor).setEnable(!containsAnonymousItem && PermissionsManager.canDeleteList(context, list)))
        menuItemList.add(MenuItemBean(getString(R.string.more)).setTextColor(normalTextColor, disabledTextColor).setEnable(list != null && !list.isEmpty()))
        val userInfo = AppDataCache.getUserInfo()
        if (!userInfo.isPersonal_user && userInfo.isReviewEnable) {
            menuItemList.add(MenuItemBean(getString(R.string.send_review)).setTextColor(normalTextColor, disabledTextColor).setEnable(PermissionsManager.allDownloadableFiles(list)))
        }
        menuItemList.add(MenuItemBean(getString(R.string.downloaded_files_tolocal)).setTextColor(normalTextColor, disabledTextColor).setEnable(PermissionsManager.canDownloadAll(list) &&
                !NewOfflineItemService.instance().isItemOffline(list) && PermissionsManager.allPreviewableByType(list)))
        return menuItemList.toTypedArray()
    }

    /**
     * Dispatches by comparing the clicked text with the localized labels, so the labels built in
     * buildMenuItems must stay distinct.
     */
    override fun handleMenuItemClick(menuBeen: MenuItemBean, list: List<BaseItem>?) {
        if (getString(R.string.send_review) == menuBeen.text) {
            itemEventProcesser.sendReview(activity, list)
        } else if (getString(R.string.delete) == menuBeen.text) {
            itemEventProcesser.deleteItems(list)
        } else if (getString(R.string.copy) == menuBeen.text) {
            ItemCopyMoveEventProcessor.copyItemList(this, list)
        } else if (getString(R.string.move) == menuBeen.text) {
            ItemCopyMoveEventProcessor.moveItemList(this, list)
        } else if (getString(R.string.downloaded_files_tolocal) == menuBeen.text) {
            // Select mode is left only when makeItemsOffline returns true.
            if (offlineEventPresenter.makeItemsOffline(list)) {
                multiSelectPresenter.setSelectMode(false)
            }
        }
    }

    /**
     * All four offline callbacks pass the item's fileItem to addItems in the same way, whatever
     * the outcome.
     */
    override fun onOfflineStarted(item: NewOfflineItem) {
        addItems(item.fileItem)
    }

    override fun onOfflineCompleted(item: NewOfflineItem) {
        addItems(item.fileItem)
    }

    override fun onOfflineCancelled(item: NewOfflineItem) {
        addItems(item.fileItem)
    }

    override fun onOfflineFailed(item: NewOfflineItem, e: Exception?) {
        addItems(item.fileItem)
    }

    /**
     * Opens the new-item sheet under the tag "qiyu_small_plus"; menu clicks go to the closure.
     */
    internal fun showPlusDialog() {
        val dialog: BottomSlidingNewDialog = SlidingMenuFactory(activity).createNewItemDialog()
        dialog.setOnMenuItemClickListener(QiyuFolderFragmentShowPlusDialogClosure(this))
        dialog.show(baseActivity, "qiyu_small_plus")
    }

    /**
     * Key for the upload listener, the offline listener and cancellation, and the debug log tag.
     */
    override fun getPageTag() = QiyuFolderFragment::class.java.simpleName

    companion object

}
