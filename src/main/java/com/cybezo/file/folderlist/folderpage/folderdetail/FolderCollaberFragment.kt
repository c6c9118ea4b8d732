/*
 * Shows the collaborators of one folder as a tab page, using a sticky-header RecyclerView whose
 * data comes from FolderCollaberViewModel. onCreate reads the folder from the "ItemInfo" argument
 * and passes it to the view model, bindView wires the row delegates and subscribes to the view
 * model's loading and collaborator-list streams, and onLoadData starts a refresh once the page is
 * visible. renderCollabers turns a CollaberListResponse into a mixed row list and diffs it into
 * the shared adapter, which countCollabers and getTitle also read. Menu choices open the view
 * model's add-collaborator dialog, and network errors about a missing folder or a denied
 * collaboration action become dialogs when this tab is the current one.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

import com.cybezo.base.common.Blankpage
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemOperateInterface
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.framework.EmptyableListDelegationAdapter
import com.cybezo.base.framework.exception.ExpectedExceptionHandler
import com.cybezo.base.framework.mvvm.AdapterDiff
import com.cybezo.base.lifecycle.RxLive
import com.cybezo.base.list.DividerElement
import com.cybezo.base.list.DividerElementDelegate
import com.cybezo.base.list.SearchElement
import com.cybezo.base.list.SearchElementDelegate
import com.cybezo.base.list.TitleElement
import com.cybezo.base.list.TitleElementDelegate
import com.cybezo.base.tab.TabLayoutManager
import com.cybezo.base.tab.TabPageInterface
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.difflist.stickyheader.StickyLayoutManager
import com.cybezo.ext.utils.CollectionUtils
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.file.folderlist.adapters.element.CommonElement
import com.cybezo.file.folderlist.adapters.element.CommonElementDelegate
import com.cybezo.model.AppDataCache
import com.cybezo.model.collabrole.CollaberRole
import com.cybezo.model.coredata.FileFolderService
import com.cybezo.model.item.FolderItem
import com.cybezo.model.user.Collaber
import com.cybezo.model.user.CollaberListResponse
import com.cybezo.net.NetworkException
import com.cybezo.service.permission.PermissionsManager
import com.cybezo.widget.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.Serializable


/**
 * handleMenuItem answers the bottom menu, and getPageTag and getTitle serve the tab layout.
 */
class FolderCollaberFragment : BaseFragment(), MenuItemOperateInterface, TabPageInterface {

    lateinit var refreshLayout: CustomRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var pageContainer: PageContainer
    /**
     * The folder whose collaborators are shown; it is set in onCreate and read again by
     * renderCollabers for permissions and by showOperationDeniedError for its id.
     */
    lateinit var director: FolderItem
    lateinit var viewModel: FolderCollaberViewModel
    /**
     * Holds every row type: the search header, dividers, group titles, the add-member row and
     * Collaber rows. Because of isEmpty2, a list with only header rows still counts as empty.
     */
    private val adapter: EmptyableListDelegationAdapter<Serializable> = object : EmptyableListDelegationAdapter<Serializable>() {
        // The list counts as empty when it holds no collaborator
        override fun isEmpty2(): Boolean {
            return items.none { it is Collaber }
        }
    }
    private lateinit var mInsideGroupText: String
    private lateinit var mOutsideGroupText: String
    /**
     * Resolved once in onCreate and passed to every group TitleElement.
     */
    private var titleColor: Int = 0

    override fun getPageTag() = FolderCollaberFragment::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "ItemInfo" argument must hold a FolderItem; if it is missing, casting null to the
        // non-null FolderItem type throws.
        director = arguments?.getSerializable("ItemInfo") as FolderItem
        mInsideGroupText = getString(R.string.insidemember)
        mOutsideGroupText = getString(R.string.outside_member)
        titleColor = ContextCompat.getColor(context!!, R.color.white)
        // ViewModelProviders scopes the view model to this fragment, and director is assigned
        // again on each onCreate so the view model always knows the folder.
        viewModel = ViewModelProviders.of(this).get(FolderCollaberViewModel::class.java)
        viewModel.director = director
    }


    override fun createView(inflater: LayoutInflater, savedState: Bundle?): View {
        return inflater.inflate(R.layout.sticky_recyclerview_loading_layout, null).apply {
            bindView(this)
        }
    }

    override fun onLoadData(isVisible: Boolean, savedInstanceState: Bundle?) {
        super.onLoadData(isVisible, savedInstanceState)

        // Data is only requested when the page becomes visible, not on every load call.
        if (isVisible) {
            viewModel.refresh()
        }

    }


    override fun handleMenuItem(menuItemBean: MenuItemBean?, dialog: View?, data: Any?): Boolean {
        // The chosen item is matched by its displayed text against the same string resources.
        // Inside members open the dialog with false and outside members with true. Returning true
        // marks the item as handled, and a null bean falls through to false.
        return when (menuItemBean?.text) {
            getString(R.string.insidemember) -> {
                viewModel.openCollaberDialog(false)
                true
            }
            getString(R.string.outside_member) -> {
                viewModel.openCollaberDialog(true)
                true
            }
            else -> false
        }

    }

    /**
     * The count comes from the rows last rendered: with 0 collaborators the title is the plain
     * collaber_title, and with 3 it is that title followed by " 3".
     */
    override fun getTitle(): CharSequence = countCollabers().let {
        if (it <= 0) getString(R.string.collaber_title)
        else "${getString(R.string.collaber_title)} $it"
    }

    fun updateTabVisibility(active: Boolean) {
        TabLayoutManager.setFragmentActive(this, active)
    }


    fun bindView(view: View) {

        refreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.list)
        pageContainer = view.findViewById(R.id.page_content)

        // Setting the change duration to zero stops DefaultItemAnimator's crossfade on rows that
        // the diff updates in place.
        recyclerView.itemAnimator.setChangeDuration(0L)

        // Scrolling to a position goes through scrollToPositionWithOffset with offset 0, so the
        // target row lands at the top edge instead of the minimal scroll that brings it into view.
        recyclerView.layoutManager = object : StickyLayoutManager(context, adapter) {
            override fun scrollToPosition(y: Int) {
                super.scrollToPositionWithOffset(y, 0)
            }
        }

        refreshLayout.setOnRefreshListener(FolderCollaberFragmentRefreshListener(this))

        // The add-member row uses its own layout, and its clicks go to the add-collaborator
        // listener.
        val commonAddItemDelegate = CommonElementDelegate(context, R.layout.member_add_item)
        commonAddItemDelegate.setOnItemClickListener(FolderCollaberFragmentAddCollaberClickListener<Any>(this))
        val searchHeaderDelegate = SearchElementDelegate(context)
        searchHeaderDelegate.setOnItemClickListener(FolderCollaberFragmentSearchHeaderClickListener<Any>(this))
        adapter.addDelegate(searchHeaderDelegate)
        adapter.addDelegate(TitleElementDelegate(context))
        adapter.addDelegate(DividerElementDelegate(context))
        adapter.addDelegate(FolderCollaberFragmentCollaberItemDelegate(this, context!!))
        adapter.addDelegate(commonAddItemDelegate)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ListDividerItemDecoration(context))
        // The empty page shows the empty_collaber text.
        pageContainer.setEmptyPage(Blankpage.createTextBlankPage(context, getString(R.string.empty_collaber)))
        pageContainer.bindAdapter(adapter)

        // The consumers touch views, so delivery is moved to the main thread before they run.
        viewModel.loadingData.observeWithOwner(this)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLive.of(this))
                .subscribe(FolderCollaberFragmentLoadingConsumer<Any>(this))

        viewModel.collaberListData.observeWithOwner(this)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLive.of(this))
                .subscribe(FolderCollaberFragmentCollaberListConsumer<Any>(this))

    }

    fun countCollabers(): Int {
        return adapter.items.count { it is Collaber }
    }

    /**
     * A null response clears the list. Otherwise rows are built in this order: search, a 10dp
     * divider, then the add-member row and a divider only if the folder's permissions allow
     * creating collaborators, then the members, either flat or grouped.
     */
    internal fun renderCollabers(response: CollaberListResponse?) {
        if (response == null) {
            adapter.updateItems(null)
        } else {
            val willRefreshItemList = ArrayList<Serializable>()
            willRefreshItemList.add(SearchElement(getString(R.string.search_members)))
            val diverder = SystemHelper.dpToPx(context, 10f)
            willRefreshItemList.add(DividerElement(diverder, false))
            if (PermissionsManager.canCreateCollab(director.parsePermissions())) {
                willRefreshItemList.add(CommonElement(getString(R.string.add_members), R.drawable.add_person, false, false))
                willRefreshItemList.add(DividerElement(false))
            }
            // When the response's final_role is owner, the members are always grouped.
            if (CollaberRole.owner.name != response.final_role) {
                val collaber = response.findSelf()
                // Without the owner's enterprise the members are listed without grouping
                if (collaber == null || !collaber.same_enterprise_with_owner) {
                    // Flat order is all accepted collaborators, then all unaccepted ones, with
                    // null entries skipped.
                    CollectionUtils.addAllNotNull(willRefreshItemList, response.accepted_collabs)
                    CollectionUtils.addAllNotNull(willRefreshItemList, response.unaccepted_collabs)

                    // ArrayList(oldList) snapshots the rows shown now before setItems replaces
                    // them, so the diff compares the old rows with the new ones.
                    val oldList = adapter.items
                    val adapterDiff = AdapterDiff(ArrayList(oldList), willRefreshItemList)
                    adapter.setItems(willRefreshItemList, false)
                    adapterDiff.applyTo(adapter)
                    return
                }
            }
            val insideGroup = getInsideCollabers(response)
            if (insideGroup.isNotEmpty()) {
                // The title carries the group size, so 2 inside members give the inside-member
                // text followed by the bracket string formatted with "2".
                willRefreshItemList.add(TitleElement(titleColor, null, "$mInsideGroupText${getString(R.string.bracket, insideGroup.size.toString())}"))
            }
            willRefreshItemList.addAll(insideGroup)
            val outsideGroup = getOutsideCollabers(response)
            if (outsideGroup.isNotEmpty()) {
                // A divider separates the two groups only when both are present.
                if (insideGroup.isNotEmpty()) {
                    willRefreshItemList.add(DividerElement())
                }
                willRefreshItemList.add(TitleElement(titleColor, null, "$mOutsideGroupText${getString(R.string.bracket, outsideGroup.size.toString())}"))

            }
            willRefreshItemList.addAll(outsideGroup)

            val oldList = adapter.items
            val adapterDiff = AdapterDiff(ArrayList(oldList), willRefreshItemList)
            adapter.setItems(willRefreshItemList, false)
            adapterDiff.applyTo(adapter)
        }

    }

    /**
     * Keeps collaborators that isInsideCollaber accepts for the current user's enterprise_id,
     * accepted ones before unaccepted ones; a null response or null lists give an empty result.
     */
    private fun getInsideCollabers(response: CollaberListResponse?): List<Collaber> {
        val currentEnterprise = AppDataCache.getUserInfo().enterprise_id
        val insideAccepted = response?.accepted_collabs?.filter { it.isInsideCollaber(currentEnterprise) }
        val insideUnaccepted = response?.unaccepted_collabs?.filter { it.isInsideCollaber(currentEnterprise) }
        return ArrayList<Collaber>().apply {
            insideAccepted?.let { addAll(it) }
            insideUnaccepted?.let { addAll(it) }
        }
    }

    /**
     * Uses the negation of the filter in getInsideCollabers, so each collaborator lands in exactly
     * one of the two groups.
     */
    private fun getOutsideCollabers(response: CollaberListResponse?): List<Collaber> {
        val currentEnterprise = AppDataCache.getUserInfo().enterprise_id
        val outsideAccepted = response?.accepted_collabs?.filter { !it.isInsideCollaber(currentEnterprise) }
        val outsideUnaccepted = response?.unaccepted_collabs?.filter { !it.isInsideCollaber(currentEnterprise) }
        return ArrayList<Collaber>().apply {
            outsideAccepted?.let { addAll(it) }
            outsideUnaccepted?.let { addAll(it) }
        }
    }

    /**
     * Two error types are handled here only while this tab is the current one: resource_not_found
     * posts the not-found dialog and collab_operation_denied posts the denied handler, both on the
     * UI thread. Returning true takes the error away from the base handler, and every other error
     * goes to super.
     */
    override fun canHandle(e: Throwable): Boolean {
        val netExcep = ExpectedExceptionHandler.getNetExceptionType(e)
        if (netExcep == NetworkException.NetExcep.resource_not_found && TabLayoutManager.isCurrentTab(this)) {
            runOnUiThread(FolderCollaberFragmentHandleExceptionClosure(this))
            return true
        }
        if (netExcep == NetworkException.NetExcep.collab_operation_denied && TabLayoutManager.isCurrentTab(this)) {
            runOnUiThread(FolderCollaberFragmentOperationDeniedRunnable(this))
            return true
        }
        return super.canHandle(e)
    }

    /**
     * For a denied collaboration action on the current tab, a supplied task is run on the UI
     * thread instead of going through the base handling; without a task, the error goes to super.
     */
    override fun handleException(error: Throwable, task: Runnable?) {
        val netExcep = ExpectedExceptionHandler.getNetExceptionType(error)
        if (task != null && netExcep == NetworkException.NetExcep.collab_operation_denied && TabLayoutManager.isCurrentTab(this)) {
            runOnUiThread(task)
        } else {
            super.handleException(error, task)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The closure is posted only for RESULT_OK, but the view model receives every result
        // whatever the resultCode.
        if (resultCode == Activity.RESULT_OK) {
            runOnUiThreadDelayed(FolderCollaberFragmentOnActivityResultClosure(this), 0L)
        }
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

    internal fun showResourceNotFoundDialog() {
        // The dialog cannot be cancelled, so the action button closure is its only way out.
        SimpleDialogBuilder.builder()
                .setContent(getString(R.string.has_no_permission_or_has_been_deleted))
                .setOkText(getString(R.string.know))
                .setCancelAble(false)
                .setActionButtonClick(FolderCollaberFragmentShowResourceNotFoundDialogClosure(this))
                .build()
                .show(baseActivity.supportFragmentManager, "access_failed_dialog")
    }

    internal fun showOperationDeniedError() {
        // Nothing happens once the fragment is detached. Otherwise the folder is removed by id
        // through FileFolderService before the dialog is shown.
        if (!isDetached) {
            FileFolderService.getInstance().deleteFolder(director.id)
            SimpleDialogBuilder.builder()
                    .setContent(getString(R.string.exception_action_permission_denied))
                    .setOkText(getString(R.string.ok))
                    .setDismissListener(FolderCollaberFragmentShowOperationDeniedErrorClosure(this))
                    .build()
                    .show(baseActivity.supportFragmentManager, "confirm")
        }
    }
}
