/*
 * Shows a quick access list: a fixed header of divider, recent-use entry, divider and title,
 * followed by the bookmark items published by BookmarkViewModel. The view model is obtained in
 * onCreate. createView inflates the layout, and bindView wires the refresh layout, the
 * RecyclerView delegates and three RxLive-bound subscriptions to the view model's streams.
 * onLoadData then triggers the first refresh. Item and swipe-menu clicks are forwarded to the view
 * model, and the action bar's icon clicks go to a closure holding this fragment.
 */
package com.cybezo.file.bookmark

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.actionbar.actions.Action
import com.cybezo.base.actionbar.actions.ActionButtonContainers
import com.cybezo.base.actionbar.actions.ActionIconBeen
import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType
import com.cybezo.base.common.Blankpage
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.framework.EmptyableListDelegationAdapter
import com.cybezo.base.framework.mvvm.AdapterDiff
import com.cybezo.base.lifecycle.RxLive
import com.cybezo.base.list.DividerElement
import com.cybezo.base.list.DividerElementDelegate
import com.cybezo.base.list.TitleElement
import com.cybezo.base.list.TitleElementDelegate
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.file.R
import com.cybezo.file.bookmark.delegate.BookMarkCommonItemDelegate
import com.cybezo.file.bookmark.delegate.BookMarkDepartmentDelegate
import com.cybezo.file.bookmark.delegate.BookMarkExternalCoactorDelegate
import com.cybezo.file.bookmark.delegate.BookMarkFolderFileDelegate
import com.cybezo.file.folderlist.adapters.element.CommonElement
import com.cybezo.file.folderlist.adapters.element.CommonElementDelegate
import com.cybezo.file.folderlist.recentlist.RecentUseActivity
import com.cybezo.model.bookmark.BookMarkItem
import com.cybezo.model.bookmark.BookMarkType
import com.cybezo.service.scan.ScanEventPresenter
import com.cybezo.widget.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.Serializable

class BookmarkListFragment : BaseFragment() {
    /**
     * Returns the runtime class's simple name, which is the same tag attached to and detached from
     * the view model's offline tracking in onCreate and onDestroy.
     */
    override fun getPageTag(): String {
        return javaClass.simpleName
    }

    override fun isActionBarMode(): Boolean {
        return true
    }

    /**
     * Configures the action bar with no back button, the quick access title and a single QR-code
     * action; any action icon click is handed to a closure that receives this fragment.
     */
    override fun onActionBarReady(manager: ActionLayoutManager?) {
        super.onActionBarReady(manager)
        manager?.applyParams(
                ActionLayoutManager.Params.builder()
                        .backVisible(false)
                        .title(getString(R.string.quick_access))
                        .addAction(ActionIconBeen(R.drawable.vector_action_qrcode
                                , ActionButtonContainers.getActionId(Action.select), Action.scan, "扫一扫"))
                        .actionIconClick(BookmarkListFragmentUpdateActionBarClosure(this))
                        .build())
    }

    /**
     * These lateinit fields are assigned in onCreate or bindView; reading one before that step
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: EmptyableListDelegationAdapter<Serializable>
    lateinit var refreshLayout: CustomRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var pageContainer: PageContainer
    lateinit var viewModel: BookmarkViewModel
    lateinit var scanEventPresenter: ScanEventPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping the view model to this fragment keeps it across configuration changes, and it
        // must exist before bindView subscribes to its streams.
        this.viewModel = ViewModelProviders.of(this).get(BookmarkViewModel::class.java)
        this.scanEventPresenter = ScanEventPresenter(this, BookmarkListFragmentOnCreateClosure)
        // Paired with detachOfflineTag in onDestroy, using the same pageTag.
        viewModel.attachOfflineTag(pageTag);
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.detachOfflineTag(pageTag);
    }

    override fun createView(inflater: LayoutInflater?, container: Bundle?): View {
        // Inflated with a null parent, so no layout params from a container are applied; a null
        // inflater yields a NullPointerException on the next line instead of a half-bound view.
        val view: View? = inflater?.inflate(R.layout.common_recyclerview_loading_layout_v2, null)
        view ?: throw NullPointerException()
        bindView(view)
        return view
    }

    override fun onLoadData(fromSaveInstance: Boolean, savedInstance: Bundle?) {
        super.onLoadData(fromSaveInstance, savedInstance)
        // The first refreshPage argument is true on both paths, and the second is true only when
        // restoring from saved state; pull-to-refresh instead passes false, true.
        if (fromSaveInstance) {
            viewModel.refreshPage(true, true)
        } else {
            viewModel.refreshPage(true, false)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // The closure does not run here; runWhenState defers it until the lifecycle reaches
        // RESUMED.
        runWhenState(BookmarkListFragmentOnDetachClosure(this), Lifecycle.State.RESUMED)
    }

    @SuppressLint("CheckResult")
    private fun bindView(view: View) {
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.list)
        pageContainer = view.findViewById(R.id.page_content)
        // The pull-to-refresh spinner started here is cleared in the refreshEnabled subscription
        // once that stream emits false.
        refreshLayout.setOnRefreshListener {
            viewModel.refreshPage(false, true)
        }
        recyclerView.addItemDecoration(ListDividerItemDecoration(context))
        recyclerView.layoutManager = LinearLayoutManager(context)
        // A zero change duration makes notifyItemChanged rebind the row in place without a change
        // animation.
        recyclerView.itemAnimator.setChangeDuration(0L)
        adapter = (object : EmptyableListDelegationAdapter<Serializable>() {
            // Empty unless at least one bookmark is present; the fixed header rows do not count
            override fun isEmpty2(): Boolean {
                this.getItems().forEach {
                    if (it is BookMarkItem)
                        return false
                }
                return true
            }
        })
        pageContainer.setEmptyPage(Blankpage.createBlankPage(context, R.drawable.vector_blank_no_mark, getString(R.string.blank_bookmark_content), getString(R.string.blank_bookmark_content_sub)))
        pageContainer.bindAdapter(adapter)
        val recentUseElementDelegate = CommonElementDelegate(context, R.layout.folder_home_other_item)
        // The recent-use row bypasses the view model: it opens RecentUseActivity directly and logs
        // an analytics event.
        recentUseElementDelegate.setOnItemClickListener { view, element, pos ->
            startActivity(Intent(context, RecentUseActivity::class.java))
            AnalysisManager.logEvent(context, EventType.Shortcut_recent_use_entrance)
        }
        val bookMarkCommonItemDelegate = BookMarkCommonItemDelegate(context)
        bookMarkCommonItemDelegate.setOnItemClickListener(itemClickListener)
        bookMarkCommonItemDelegate.setMenuClickListener(swipeMenuClickListener)
        val bookMarkDepartmentDelegate = BookMarkDepartmentDelegate(context)
        bookMarkDepartmentDelegate.setOnItemClickListener(itemClickListener)
        bookMarkDepartmentDelegate.setMenuClickListener(swipeMenuClickListener)
        val bookMarkFolderFileDelegate = BookMarkFolderFileDelegate(context)
        bookMarkFolderFileDelegate.setOnItemClickListener(itemClickListener)
        bookMarkFolderFileDelegate.setMenuClickListener(swipeMenuClickListener)
        // Folder and file rows get a second listener on top of the shared ones, routing to
        // onItemMoreClick.
        bookMarkFolderFileDelegate.setItemClickListener({ view, item, pos ->
            viewModel.onItemMoreClick(item, pos)
        })
        val bookMarkExternalCoactorDelegate = BookMarkExternalCoactorDelegate(context)
        bookMarkExternalCoactorDelegate.setOnItemClickListener(itemClickListener)
        bookMarkExternalCoactorDelegate.setMenuClickListener(swipeMenuClickListener)
        // Every row type built in the bookMarks subscription (CommonElement, TitleElement,
        // DividerElement and the bookmark items) needs a delegate registered here before the
        // adapter is attached.
        adapter.addDelegate(recentUseElementDelegate)
        adapter.addDelegate(bookMarkCommonItemDelegate)
        adapter.addDelegate(bookMarkDepartmentDelegate)
        adapter.addDelegate(bookMarkFolderFileDelegate)
        adapter.addDelegate(bookMarkExternalCoactorDelegate)
        adapter.addDelegate(TitleElementDelegate(context))
        adapter.addDelegate(DividerElementDelegate(context))
        recyclerView.adapter = adapter
        // Replaces a single row. The emitted value is located with indexOf, so the match relies on
        // the item's equals, and only that position is rebound.
        viewModel.changedItem.observeWithOwner(this).observeOn(AndroidSchedulers.mainThread())
                .compose(RxLive.of(this))
                .subscribe {
                    if (it.isEmpty()) return@subscribe
                    val changedValue = it.value
                    val indexOf = adapter.getItems().indexOf(changedValue)
                    adapter.getItems()[indexOf] = changedValue
                    adapter.notifyItemChanged(indexOf)
                }
        viewModel.refreshEnabled.observeWithOwner(this).observeOn(AndroidSchedulers.mainThread())
                .compose(RxLive.of(this))
                .subscribe {
                    // A null value counts as false. When true, the list is hidden and the
                    // container shows its loading state; when false, the list reappears and the
                    // refresh spinner is stopped.
                    val value = it.value ?: false
                    recyclerView.visibility = if (value) View.GONE else View.VISIBLE
                    pageContainer.setIsLoading(value)
                    if (!value)
                        refreshLayout.isRefreshing = value
                }
        viewModel.bookMarks.observeWithOwner(this).observeOn(AndroidSchedulers.mainThread())
                .compose(RxLive.of(this))
                .subscribe {
                    // Each emission rebuilds the whole list, with the four header rows first and
                    // then the bookmarks when present. For example, with two bookmarks the list
                    // has six rows, and the bookmarks sit at positions 4 and 5.
                    val fastAccessList = arrayListOf<Any>()
                    fastAccessList.add(DividerElement(false))
                    val recentUse = CommonElement(getString(R.string.recent_use), -1, false, true)
                    // Throws if the fragment has no context when the emission arrives.
                    val context = context!!
                    recentUse.height = context.resources.getDimensionPixelOffset(R.dimen.item_height_recent_use)
                    fastAccessList.add(recentUse)
                    fastAccessList.add(DividerElement())
                    fastAccessList.add(TitleElement(getString(R.string.active_file)))
                    if (!it.isEmpty()) {
                        fastAccessList.addAll(it.value)
                    }

                    // The old items are copied before setItems replaces them, so AdapterDiff can
                    // compare the old and new lists. setItems is passed false, and applyTo is then
                    // called with the adapter.
                    val oldItems = ArrayList(adapter.getItems())
                    @Suppress("UNCHECKED_CAST")
                    adapter.setItems(fastAccessList as List<Serializable>, false)
                    object : AdapterDiff(oldItems, fastAccessList) {
                        // Two bookmarks count as the same item when their ids match, even if other
                        // fields changed. A null or any non-bookmark pair falls back to the base
                        // comparison.
                        override fun isItemEqual(mold: Any?, mnew: Any?): Boolean {
                            if (mold == null || mnew == null || mold !is BookMarkItem || mnew !is BookMarkItem) {
                                return super.isItemEqual(mold, mnew)
                            }
                            return mold.id == mnew.id
                        }
                    }.applyTo(adapter)
                }
    }

    /**
     * Swipe-menu actions on all four bookmark row types go to a closure holding this fragment.
     */
    private val swipeMenuClickListener: OnSwipeMenuClickListener<BookMarkItem> = BookmarkListFragmentSwipeMenuClickListenerClosure(this)
    /**
     * Shared by the four bookmark delegates registered in bindView.
     */
    private val itemClickListener = object : ItemClickListener<BookMarkItem> {
        override fun onItemClick(view: View?, item: BookMarkItem?, pos: Int) {
            // Clicks arriving while the fragment is below RESUMED are dropped without reaching the
            // view model or analytics.
            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                return
            }
            // A null item throws here. The view model handles the click first, and then one
            // analytics event is chosen by type: folder, then file, and anything else is logged as
            // a space click.
            viewModel.onItemClick(item!!, pos)
            when {
                item.isType(BookMarkType.folder) -> AnalysisManager.logEvent(context, EventType.Shortcut_common_use_folder_click)
                item.isType(BookMarkType.file) -> AnalysisManager.logEvent(context, EventType.Shortcut_common_use_file_click)
                else -> AnalysisManager.logEvent(context, EventType.Shortcut_common_use_space_click)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is passed to the view model unchanged after the base handling.
        viewModel.onActivityResult(requestCode, resultCode, data);
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
