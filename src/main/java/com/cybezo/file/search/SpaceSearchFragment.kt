/*
 * Runs a keyword search limited to one space location and shows file, folder, department and
 * external coworker results in a single adapter. onCreate reads the space location from the
 * arguments and wires the item-event, offline and bookmark presenters together. The search core
 * built in createSearchCore picks the request type by space kind. It keeps the uuid from each
 * response so that later pages and click logging can send it back. onAdapterCreated registers one
 * delegate per result kind. The update, delete, bookmark and offline callbacks find the SearchItem
 * wrapping a given BaseItem and refresh or remove its row.
 */
package com.cybezo.file.search

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.cybezo.api.LogApi
import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType
import com.cybezo.base.baseutils.SpannableHelper
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.base.common.swipedelegate.SwipeViewHolder
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.difflist.DelegateViewBindFilter
import com.cybezo.difflist.ItemClickListener
import com.cybezo.ext.utils.CollectionUtils
import com.cybezo.file.bookmark.BookMarkPresenter
import com.cybezo.file.bookmark.view.IBookMarkView
import com.cybezo.file.copymove.ItemCopyMoveEventProcessor
import com.cybezo.file.folderlist.callback.IItemEventUpdate
import com.cybezo.file.folderlist.home.ExternalCoactorItemDelegate
import com.cybezo.file.folderlist.offline.IOfflineEventView
import com.cybezo.file.folderlist.offline.OfflineEventPresenter
import com.cybezo.file.space.delegate.DepartmentSpaceItemDelegate
import com.cybezo.file.space.holder.DepartmentSpaceHolderV2
import com.cybezo.model.DataTypes
import com.cybezo.model.bookmark.IBookMarkBean
import com.cybezo.model.department.Department
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.FolderItem
import com.cybezo.model.item.SearchItem
import com.cybezo.model.searchItem.ISearchResult
import com.cybezo.model.space.SpaceLocation
import com.cybezo.model.transfer.NewOfflineItem
import com.cybezo.net.scene.NetEngine
import com.cybezo.net.scene.target.SimpleNetCallBack
import com.cybezo.service.file.IFolderListService
import com.cybezo.service.search.BaseSearchableAdapter
import com.cybezo.service.search.ISearchPageInterface
import com.cybezo.service.search.SearchRequestManager
import com.cybezo.service.search.common.BaseSearchCore
import com.cybezo.service.search.common.SearchBaseFragment

class SpaceSearchFragment : SearchBaseFragment(), IBookMarkView, IItemEventUpdate, IOfflineEventView, ISearchPageInterface {

    /**
     * Assigned only when arguments exist, yet fetchResult and the department branch read it
     * unconditionally, so the fragment must be created with a "spaceLocation" argument or the
     * first search throws UninitializedPropertyAccessException.
     */
    private lateinit var spaceLocation: SpaceLocation

    private lateinit var itemEventProcesser: RedirectorItemEventPresenter
    internal lateinit var bookMarkPresenter: BookMarkPresenter
    private lateinit var offlineEventPresenter: OfflineEventPresenter

    /**
     * Id returned with the last result page; it is sent back with the next page request and
     * attached to click logs, and is reset to null whenever a new query starts.
     */
    private var uuid: String? = null
    /**
     * Last query sent, compared in fetchResult to detect that the user changed the keywords
     * mid-paging.
     */
    private var keywords: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            spaceLocation = it.getSerializable("spaceLocation") as SpaceLocation
        }
        // The offline presenter must exist before it is handed to the item processor, and it is
        // registered under pageTag so onDestroy can cancel the same tasks.
        itemEventProcesser = RedirectorItemEventPresenter(this, this)
        itemEventProcesser.setCopyMoveProcessor(ItemCopyMoveEventProcessor(this))
        offlineEventPresenter = OfflineEventPresenter(this, this)
        itemEventProcesser.setOfflinePresenter(offlineEventPresenter)
        offlineEventPresenter.addOfflineListener(pageTag)
        bookMarkPresenter = BookMarkPresenter(this, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the offline tasks registered with pageTag in onCreate, so callbacks stop
        // targeting a destroyed fragment.
        offlineEventPresenter.cancelOfflineTask(pageTag)
    }

    override fun createSearchCore(): BaseSearchCore = object : BaseSearchCore() {
        override fun fetchResult(keywords: String, page: Int): ISearchResult<*>? {
            // Page 1 always starts fresh; page 3 with different keywords also resets the uuid,
            // while page 2 with unchanged keywords keeps it so the server continues the same
            // result set.
            if (page <= 1 || !TextUtils.equals(this@SpaceSearchFragment.keywords, keywords)) {
                this@SpaceSearchFragment.uuid = null
                this@SpaceSearchFragment.keywords = keywords
            }
            AnalysisManager.logEvent(context, EventType.Send_FILE_Search)
            val bundle = when {
                // Department spaces search within their departmentId, collab spaces search files
                // and folders, personal spaces search by owner, and any other location falls back
                // to a folder search passing -1.
                spaceLocation.isDepartmentSpace() -> SearchRequestManager.searchFilesWithin(keywords, page, uuid, spaceLocation.departmentId)
                spaceLocation.isCollabSpace() -> SearchRequestManager.searchFileFolders(keywords, page, uuid)
                spaceLocation.isPersionalSpace() -> SearchRequestManager.searchFilesByOwner(keywords, page, uuid)
                else -> SearchRequestManager.searchFilesInFolder(keywords, page, -1, uuid)
            }
            bundle.keywords = keywords
            // The stored uuid feeds the next fetchResult call and trackItemClick.
            uuid = bundle.uuid
            return bundle
        }

        override fun showLoading(isLoadMore: Boolean, isSearchCleared: Boolean) {
            // The loading indicator appears only for a fresh search, not while appending a page or
            // after the search was cleared.
            if (!isLoadMore && !isSearchCleared) {
                setLoading(true)
            }
        }

        override fun onPageLoaded(keywords: String, page: Int, pageSize: Int) {
            // A null adapter counts as zero items, so the empty state is shown in that case too.
            if (adapter?.itemCount ?: 0 == 0) {
                setEmptyState(true)
            } else {
                setEmptyState(false)
            }
        }

        override fun onSearchError(keywords: String, page: Int, ex: Exception) {
            // Errors are passed to canHandle and its result is not used here.
            canHandle(ex)
        }
    }

    override fun onAdapterCreated(adapter: BaseSearchableAdapter<*>) {
        FileSearchItemDelegate(context).apply {
            // Swipe actions go to the bookmark presenter first, and the item event processor sees
            // the action only when the bookmark presenter returns false.
            setSwipeMenuClickListener(OnSwipeMenuClickListener<SearchItem> { view, itemId, data, position ->
                if (bookMarkPresenter.handleMenuAction(data.item as IBookMarkBean, itemId)) {
                    return@OnSwipeMenuClickListener
                }
                if (itemEventProcesser.handleItemMenuAction(data.item, itemId)) {
                    return@OnSwipeMenuClickListener
                }
            })
            setOnItemClickListener(ItemClickListener<SearchItem> { view, data, position ->
                val baseItem = data.item
                when (baseItem) {
                    is FolderItem -> {
                        // Folders open through the folder list service found by its router path,
                        // using a SpaceLocation built from the folder.
                        ARouter.getInstance().build("/folderlist/service/FolderListService").navigation().apply {
                            (this as IFolderListService).gotoFolderList(baseActivity, SpaceLocation(baseItem as FolderItem), "")
                        }
                    }
                    is FileItem -> {
                        // Files are previewed through the item event processor.
                        itemEventProcesser.previewFileInList(baseItem as FileItem, false, null)
                    }
                }
                // A click counts as coming from "tag" when the result carries highlighted tags,
                // otherwise from "search".
                val itemFrom = if (CollectionUtils.isEmpty(data?.highlighted_tags)) "search" else "tag"
                val itemId = baseItem.itemTypedId
                // Tracking runs after the folder or file branch and also for any other item type.
                trackItemClick(itemFrom, position, itemId)
            })
            // This listener opens the operate menu. The menu entry's text is used as the action
            // key, with the same bookmark-first precedence as swipe actions.
            setItemClickListener(ItemClickListener<SearchItem> { view, data, position ->
                val baseItem = data.item
                itemEventProcesser.showOperateMenu(baseItem, MenuItemClickListener { bean, menuView, menuPosition ->
                    if (bookMarkPresenter.handleMenuAction(baseItem as IBookMarkBean, bean.text)) {
                        return@MenuItemClickListener
                    }
                    if (itemEventProcesser.handleItemMenuAction(baseItem, bean.text)) {
                        return@MenuItemClickListener
                    }
                })
            })
        }.run {
            adapter.addDelegate(this)
        }
        //department space
        DepartmentSpaceItemDelegate(context).apply {
            // When the department has a non-empty highlighted name, it replaces the plain name on
            // the holder. Holders that are not a SwipeViewHolder with DepartmentSpaceHolderV2
            // content are left untouched.
            setViewBindFilter(DelegateViewBindFilter<Department> { item, position, holder ->
                (holder as? SwipeViewHolder)?.apply {
                    (this.contentHolder as? DepartmentSpaceHolderV2)?.apply {
                        item.hightlight_name?.takeIf { !TextUtils.isEmpty(it) }?.run {
                            setName(SpannableHelper.highlightKeywords(this))
                        }
                    }
                }
            })
            setOnItemClickListener(SpaceSearchFragmentDepartmentClickListener(this@SpaceSearchFragment))
            setSwipeMenuClickListener(SpaceSearchFragmentDepartmentMenuClickListener(this@SpaceSearchFragment))
        }.run {
            adapter.addDelegate(this)
        }
        //external coworker
        ExternalCoactorItemDelegate(context).apply {
            setViewBindFilter(SpaceSearchFragmentExternalCoactorBindFilter)
            setOnItemClickListener(SpaceSearchFragmentExternalCoactorClickListener(this@SpaceSearchFragment))
            setMenuClickListener(SpaceSearchFragmentExternalCoactorMenuClickListener(this@SpaceSearchFragment))
        }.run {
            adapter.addDelegate(this)
        }
    }

    /**
     * Allows the core to request pages above 1, which reuse the stored uuid.
     */
    override fun isLoadMoreEnabled(): Boolean = true

    override fun addItems(vararg inserts: BaseItem) {
    }

    /**
     * Each update replaces the wrapped item in its SearchItem and posts a row refresh to the UI
     * thread. first throws NoSuchElementException if no shown row wraps an equal item, so callers
     * must pass items currently in the results.
     */
    override fun updateItems(vararg updates: BaseItem) {
        updates.forEach { update ->
            adapter.run {
                val items = this.items
                val item = items.first { it is SearchItem && it.item == update } as SearchItem
                item.item = update
                runOnUiThread(SpaceSearchFragmentOnUpdateClosure(this, item))
            }
        }
    }

    override fun search(keywords: String) {
        // Delegates to the core's quiet search path instead of the normal loading flow.
        searchCore.searchQuietly(keywords)
    }

    /**
     * The row is looked up on the calling thread and only the removal is posted to the UI thread.
     * As in updateItems, an item not shown makes first throw.
     */
    override fun deleteItems(vararg deletes: BaseItem) {
        deletes.forEach { delete ->
            adapter.run {
                val item = this.items.first { it is SearchItem && it.item == delete } as SearchItem
                runOnUiThread {
                    this.removeItem(item)
                }
            }
        }
    }

    /**
     * Bookmarked files and folders reuse updateItems. Departments and external coworkers are
     * refreshed through a posted closure, and any other bookmark type is ignored.
     */
    override fun showBookMark(markItem: IBookMarkBean?, isCanceled: Boolean) {
        when (markItem) {
            is BaseItem -> {
                updateItems(markItem)
            }
            is Department, is DataTypes.ExternalCoactor -> {
                runOnUiThread(SpaceSearchFragmentOnBookmarkStateChangedClosure(this, markItem))
            }
        }
    }

    override fun onOfflineStarted(offlineItem: NewOfflineItem) {
        // The four offline callbacks each redraw the affected file's row. An index of -1 means the
        // file is not among the results, and nothing happens.
        indexOfItem(offlineItem.fileItem).takeIf { it >= 0 }?.let {
            adapter.notifyItemChanged(it)
        }
    }

    override fun onOfflineCompleted(offlineItem: NewOfflineItem) {
        indexOfItem(offlineItem.fileItem).takeIf { it >= 0 }?.let {
            adapter.notifyItemChanged(it)
        }
    }

    override fun onOfflineCancelled(offlineItem: NewOfflineItem) {
        indexOfItem(offlineItem.fileItem).takeIf { it >= 0 }?.let {
            adapter.notifyItemChanged(it)
        }
    }

    override fun onOfflineFailed(offlineItem: NewOfflineItem, ex: Exception) {
        indexOfItem(offlineItem.fileItem).takeIf { it >= 0 }?.let {
            adapter.notifyItemChanged(it)
        }
    }

    internal fun trackItemClick(itemFrom: String, position: Int, itemId: String) {
        // Nothing is logged before a response has supplied a uuid, or after a reset that left it
        // empty.
        if (TextUtils.isEmpty(uuid)) {
            return
        }
        HashMap<String, Any>().apply {
            put("item_from", itemFrom)
            // Positions are logged 1-based, so the first row (position 0) is reported as 1.
            put("item_position", position + 1)
            // The request is enqueued with a SimpleNetCallBack and its outcome does not affect the
            // UI.
            NetEngine.request(LogApi.postLogAction(uuid, "search_click", itemId, this)).enqueue(SimpleNetCallBack())
        }
    }

    /**
     * Linear scan matching by equality of the wrapped item. It returns the first matching adapter
     * index, or -1 when no SearchItem wraps an equal item.
     */
    private fun indexOfItem(item: BaseItem): Int {
        with(adapter.items) {
            for (i in 0 until size) {
                val get = this[i]
                if (get is SearchItem && get.item == item) {
                    return i
                }
            }
        }
        return -1
    }
}
