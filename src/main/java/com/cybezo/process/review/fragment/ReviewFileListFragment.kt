/*
 * Shows a review's files as a list headed by a title row, collapsed to a few files with an expand
 * row until the user expands it. The fragment gets the shared review-info presenter from its
 * parent and registers as a view of it, so a new ReviewProcess arriving through showProcess
 * updates the review id and reloads the files through its own ReviewFilePresenter. Loaded files go
 * into the inner Adapter, which rebuilds the flat row list that the base list fragment reads
 * through getVisibleCount and getItem. Tapping a file opens a browser, and its "more" button opens
 * an action menu whose entries depend on whether the user owns the review.
 */
package com.cybezo.process.review.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import com.cybezo.CybezoRedirector
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.base.framework.BaseMixedListDataFragment
import com.cybezo.base.list.TitleElement
import com.cybezo.base.list.TitleElementDelegate
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.file.folderlist.adapters.element.ExpandElement
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.process.review.TinyFileItem
import com.cybezo.msg.R
import com.cybezo.process.review.delegate.ReviewFileItemDelegate
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewFilePresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewFileView
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl

class ReviewFileListFragment : BaseMixedListDataFragment(), IReviewFileView, IReviewInfoView {

    /**
     * -1 means no review id yet; it is replaced from arguments, saved state or showProcess.
     */
    private var reviewId: Long = -1
    private var isOwner = false


    private var isValid = true

    private lateinit var reviewFileItemDelegate: ReviewFileItemDelegate


    private lateinit var reviewFilePresenter: ReviewFilePresenter
    private lateinit var mRedirectorPresenter: ReviewRedirectorPresenter


    private lateinit var mInfoPresenter: ReviewInfoPresenter
    private lateinit var mAdapter: Adapter

    override fun getPageTag(): String {
        return ReviewFileListFragment::class.java.simpleName
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The parent fragment must implement IGetPresenter, or this cast throws; the registration
        // is undone in onDetach under the same page tag.
        mInfoPresenter = (parentFragment as IGetPresenter).getReviewInfoPresenter()
        mInfoPresenter.registerReviewInfoView(pageTag, this)
        mRedirectorPresenter = ReviewRedirectorPresenter()
        reviewFilePresenter = ReviewFilePresenter(this, this)
        // The Adapter is built here, after attach, because its initialisers need a non-null
        // context and string resources.
        mAdapter = Adapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != savedInstanceState) {
            reviewId = savedInstanceState.getLong("review_id")
            isOwner = savedInstanceState.getBoolean("isOwner")
            isValid = savedInstanceState.getBoolean("isValid")
        } else {
            isOwner = arguments!!.getBoolean("isOwner", false)
            isValid = arguments!!.getBoolean("isValid", true)
            reviewId = arguments!!.getLong("review_id", -1)
        }
        // reviewFileItemDelegate is lateinit and only assigned in registerDelegates, so this line
        // needs that call to have happened before onCreate.
        reviewFileItemDelegate.reviewId = reviewId
        if (isOwner) {
            // Menu choices are told apart by comparing the item text with string resources, so the
            // menu labels and these strings must match.
            reviewFileItemDelegate.setOnMoreClickListener(ItemClickListener<ReviewFileItem> { _, item, _ ->
                val dialog = SlidingMenuFactory(context)
                        .createFileActionDialog(true, false, false, true)
                dialog.setOnMenuItemClickListener(MenuItemClickListener { bean, _, _ ->
                    val text = bean.text
                    if (text == getString(R.string.view_origin_file)) {
                        reviewFilePresenter.gotoPreviewOriginFile(item.convertToOriginFileItem().id)
                    } else if (text == getString(R.string.history_version_committed)) {
                        mRedirectorPresenter.startFileHistory(baseActivity, reviewId, item.review_item_id)
                    }
                })
                dialog.show(baseActivity as OptionDialogManagerImpl, "ReviewFileMoreDialog")
            })
        } else {
            // Non-owners only get the committed-history entry handled; any other menu choice does
            // nothing.
            reviewFileItemDelegate.setOnMoreClickListener(ItemClickListener<ReviewFileItem> { _, item, _ ->
                val dialog = SlidingMenuFactory(context).createFileActionDialog(false, false, false, true)
                dialog.setOnMenuItemClickListener(MenuItemClickListener { bean, _, _ ->
                    if (bean.text == getString(R.string.history_version_committed)) {
                        mRedirectorPresenter.startFileHistory(baseActivity, reviewId, item.review_item_id)
                    }
                })
                dialog.show(baseActivity as OptionDialogManagerImpl, "ReviewFileMoreDialog")
            })
        }
        // Puts the title row in place before any files load; each rebuildItems later clears and
        // re-adds it.
        mAdapter.addHeader()
    }

    override fun onDetach() {
        super.onDetach()
        mInfoPresenter.unregisterReviewInfoView(pageTag)
    }


    override fun reload() {
        reviewFilePresenter.loadReviewFileList(reviewId)
    }

    fun getReviewFileItems(): java.util.ArrayList<ReviewFileItem> {
        return mAdapter.fileItems
    }

    override fun showProcess(reviewProcess: ReviewProcess) {
        // Both the field and the delegate's copy must change together, or item rows and menus
        // would use the old id.
        reviewId = reviewProcess.review.id
        reviewFileItemDelegate.reviewId = reviewId
        this.isValid = reviewProcess.is_valid
        reload()
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        // Built with whatever reviewId holds at this moment; onCreate and showProcess overwrite it
        // afterwards.
        reviewFileItemDelegate = ReviewFileItemDelegate(context!!, reviewId)
        reviewFileItemDelegate.setOnItemClickListener(ItemClickListener<ReviewFileItem> { _, item, _ ->
            val fileItem = item.convertToReviewFileItem()
            var imageList: java.util.ArrayList<com.cybezo.model.item.FileItem>? = null
            // For a picture, the browser gets every picture among all loaded files, including
            // those hidden while collapsed; for other files the list stays null.
            if (com.cybezo.model.filecache.CybezoFileCache.isPictureItem(fileItem)) {
                imageList = java.util.ArrayList()
                for (reviewFileItem in mAdapter.fileItems) {
                    val fileItemInner = reviewFileItem.convertToReviewFileItem()
                    if (com.cybezo.model.filecache.CybezoFileCache.isPictureItem(fileItemInner)) {
                        imageList.add(fileItemInner)
                    }
                }
            }
            CybezoRedirector.openSimpleBrowserForReview(baseActivity, fileItem, imageList, reviewId)
        })
        adapterDelegates.add(TitleElementDelegate(context))
        adapterDelegates.add(object : ExpandElementDelegate(context) {
            override fun onItemClick(view: View?, element: ExpandElement?, position: Int) {
                // The row's expand flag picks the toggle direction, and the list is redrawn after
                // the adapter rebuilds its rows.
                if (element!!.expand) {
                    mAdapter.collapse()
                    notifyDataChanged()
                } else {
                    mAdapter.expand()
                    notifyDataChanged()
                }
            }
        })
        adapterDelegates.add(reviewFileItemDelegate)
    }


    /**
     * Replaces the whole file list and rebuilds the rows in the current expand state.
     */
    override fun showFileItems(fileItems: List<ReviewFileItem>) {
        mAdapter.setFileItems(fileItems)
        setRefreshing(true)
    }

    override fun showFiles(fileItems: List<ReviewFileItem>, showFlag: Boolean) {
        // These overrides only forward to the interfaces' default implementations.
        super<IReviewFileView>.showFiles(fileItems, showFlag)
    }

    override fun showTinyFiles(fileItems: List<TinyFileItem>) {
        super<IReviewFileView>.showTinyFiles(fileItems)
    }

    override fun showFeeds(feeds: List<ReviewFeed>, maxFeedId: Int, feedCount: Int) {
        super<IReviewInfoView>.showFeeds(feeds, maxFeedId, feedCount)
    }

    override fun showFileVersionDiff(isTiny: Boolean, oldVersionFile: ReviewFileItem, newVersionFile: ReviewFileItem) {
        super<IReviewFileView>.showFileVersionDiff(isTiny, oldVersionFile, newVersionFile)
    }

    /**
     * An invalid review shows no rows at all, not even the title.
     */
    override fun getVisibleCount(): Int = if (isValid) mAdapter.getItemCount() else 0

    override fun getItem(position: Int): Any = mAdapter.getItem(position)

    /**
     * Stores the same three keys that onCreate reads back when savedInstanceState is present.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("review_id", reviewId)
        outState.putBoolean("isOwner", isOwner)
        outState.putBoolean("isValid", isValid)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class Adapter {
        /**
         * Rows in display order: title, files, and sometimes the expand entry; fileItems keeps the
         * full loaded list.
         */
        private val items = java.util.ArrayList<java.io.Serializable>()
        val fileItems = java.util.ArrayList<ReviewFileItem>()

        private val titleElement: TitleElement = TitleElement(ContextCompat.getColor(context!!, R.color.color_2), getString(R.string.review_file))
        private val expandElement: ExpandElement = ExpandElement(false, 0)

        private fun rebuildItems() {
            // Expanded: title, all files, then the expand entry, which stays so the list can
            // collapse again.
            if (expandElement.expand) {
                items.clear()
                addHeader()
                items.addAll(fileItems)
                items.add(expandElement)
                expandElement.count = fileItems.size
            } else {
                items.clear()
                addHeader()
                // Collapsed: show only the first few files followed by the expand entry
                if (fileItems.size > collapsedCount) {
                    // Example: 5 files with collapsedCount 3 give title, 3 files and an expand
                    // entry with count 5, 5 rows in total; with 3 or fewer files no expand entry
                    // is added.
                    items.addAll(fileItems.subList(0, collapsedCount))
                    items.add(expandElement)
                    expandElement.count = fileItems.size
                } else {
                    items.addAll(fileItems)
                }
            }
        }

        fun setFileItems(fileItems: List<ReviewFileItem>) {
            this.fileItems.clear()
            // The list is copied, so later changes to the caller's list do not reach the rows.
            this.fileItems.addAll(fileItems)
            rebuildItems()
        }

        fun addHeader() {
            items.add(titleElement)
            // Besides adding the title, this resets the expand entry's text colour on every
            // rebuild.
            expandElement.setTextColor(ContextCompat.getColor(context!!, R.color.color_4))
        }

        fun expand() {
            // Only the flag changes here; rebuildItems lays the rows out again to match it.
            expandElement.expand = true
            rebuildItems()
        }

        fun collapse() {
            expandElement.expand = false
            rebuildItems()
        }

        fun getItemCount(): Int = items.size

        fun getItem(position: Int): Any = items[position]

    }

    companion object {
        /**
         * Number of files shown before the user expands the list.
         */
        val collapsedCount = 3
        fun createArguments(value: Boolean, reviewId: Long, isValid: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("isOwner", value)
            // The id is stored as a serializable Long, and onCreate reads it back with getLong
            // under the same key.
            bundle.putSerializable("review_id", reviewId)
            bundle.putBoolean("isValid", isValid)
            return bundle
        }
    }
}
