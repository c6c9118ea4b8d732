/*
 * Shows a review's comments and its paged activity feed in one list, with a two-tab header that
 * switches which of the two is shown. In onAttach the info and operator presenters are taken from
 * the parent fragment. onCreate then registers this fragment with them under pageTag, and onDetach
 * unregisters it. reload asks for the comments and feed page 1. The presenters answer through
 * showComments and showFeeds, which fill the inner Adapter. The Adapter's visible items are what
 * getVisibleCount and getItem hand to the base list, and loadData pulls later feed pages.
 */
package com.cybezo.process.review.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.cybezo.CybezoRedirector
import com.cybezo.base.baseutils.ThirdPartyRedirect
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.base.framework.BaseMixedListDataFragment
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.comments.delegate.CommentItemDelegate
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate
import com.cybezo.model.AppDataCache
import com.cybezo.model.Comment
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.msg.R
import com.cybezo.process.collection.delegate.TabLayoutDelegate
import com.cybezo.process.review.delegate.ReviewFeedAgreeDelegate
import com.cybezo.process.review.delegate.ReviewFeedBackDelegate
import com.cybezo.process.review.delegate.ReviewFeedCommitDelegate
import com.cybezo.process.review.delegate.ReviewFeedEditDelegate
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewCommentView
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.widget.tablayout.CustomTabLayout
import java.io.Serializable

/**
 * The presenter fields are lateinit and set in onAttach, which Android calls before onCreate, so
 * the registration calls in onCreate find them set.
 */
class ReviewCommentFeedFragment : BaseMixedListDataFragment(), IReviewCommentView, IReviewInfoView, IReviewOperatorView {
    private lateinit var adapter: Adapter
    /**
     * Holds -1 until arguments, saved state or showProcess supply an id.
     */
    private var reviewId = -1L
    private var isValid = true
    /**
     * currentPage and pageCount mirror the last showFeeds call, and loadData compares them to
     * decide if another page exists.
     */
    private var currentPage = 0
    private var pageCount = 0
    private lateinit var infoPresenter: ReviewInfoPresenter
    private lateinit var operatorPresenter: ReviewOperatorPresenter
    private lateinit var redirectorPresenter: ReviewRedirectorPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over arguments. With no saved state, arguments must be
        // present or the !! throws, so create the fragment with createArguments.
        reviewId = savedInstanceState?.getLong(KEY_REVIEW_ID) ?: arguments!!.getLong(KEY_REVIEW_ID, -1)
        isValid = savedInstanceState?.getBoolean(KEY_IS_VALID) ?: arguments!!.getBoolean(KEY_IS_VALID, true)
        adapter = Adapter()
        infoPresenter.registerReviewInfoView(pageTag, this)
        infoPresenter.registerReviewCommentView(pageTag, this)
        operatorPresenter.registerView(pageTag, this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(KEY_REVIEW_ID, reviewId)
        outState.putBoolean(KEY_IS_VALID, isValid)
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        // Comment rows here never offer deletion, whatever the comment.
        val commentDelegate = object : CommentItemDelegate(context) {
            override fun canDelete(comment: Comment) = false
        }
        val tabDelegate = TabLayoutDelegate(context)
        adapterDelegates.add(tabDelegate)
        adapterDelegates.add(commentDelegate)
        adapterDelegates.add(VerticalEmptyDelegate(context))
        adapterDelegates.add(ReviewFeedCommitDelegate(context!!))
        adapterDelegates.add(ReviewFeedAgreeDelegate(context!!))
        adapterDelegates.add(ReviewFeedBackDelegate(context!!))
        adapterDelegates.add(ReviewFeedEditDelegate(context!!))

        commentDelegate.setItemClickListener(object : ItemClickListener<Comment> {
            override fun onItemClick(view: View, item: Comment, position: Int) {
                // Tapping someone else's comment opens comment input addressed to that user;
                // tapping your own comment does nothing.
                if (AppDataCache.getUserInfo().id != item.user.id) {
                    redirectorPresenter.startReviewAtInputWithContact(this@ReviewCommentFeedFragment, reviewId, item.user)
                }
            }
        })

        commentDelegate.setItemLongClickListener(object : ItemClickListener<Comment> {
            override fun onItemClick(view: View, comment: Comment, position: Int) {
                // Voice comments are skipped because only text content can be copied.
                if (!comment.is_voice) {
                    ThirdPartyRedirect.copyToClipboard(activity, comment.content)
                    MessageToast.showText(activity, getString(R.string.review_been_copied))
                }
            }
        })

        tabDelegate.setClickListener(object : TabLayoutDelegate.OnTabClickListener {
            override fun onTabClick(position: Int, tab: CustomTabLayout.Tab, view: View) {
                // Tab 0 is the comments tab, as built in Adapter.init, and comments are not paged,
                // so pull is turned off there.
                if (tab.getPosition() == 0) {
                    adapter.showComments()
                    setPullEnabled(false)
                    notifyDataChanged()
                } else {
                    adapter.showFeeds()
                    // showFeeds has just set isShowingFeeds, so only the page check matters. For
                    // example, page 2 of 3 enables pull, and page 3 of 3 disables it.
                    if (currentPage < pageCount && adapter.isShowingFeeds) {
                        setPullEnabled(true)
                    } else {
                        setPullEnabled(false)
                    }
                    notifyDataChanged()
                }
            }
        })

        commentDelegate.setContactClickListener(object : ItemClickListener<Contact> {
            override fun onItemClick(view: View, item: Contact, position: Int) {
                // The contact is cast to User, so it must be a User at runtime or this throws
                // ClassCastException.
                CybezoRedirector.openContactDetail(baseActivity as Activity, item as User)
            }
        })
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment must implement IGetPresenter, otherwise these casts throw. Both
        // presenters are therefore shared with the parent rather than owned here.
        infoPresenter = (parentFragment as IGetPresenter).getReviewInfoPresenter()
        operatorPresenter = (parentFragment as IGetPresenter).getReviewOperatorPresenter()
        redirectorPresenter = ReviewRedirectorPresenter()
    }

    override fun onDetach() {
        super.onDetach()
        infoPresenter.unregisterReviewInfoView(pageTag)
        operatorPresenter.unregisterView(pageTag)
    }

    override fun reload() {
        // Feed paging restarts at page 1, and showFeeds replaces rather than appends the feeds for
        // that page.
        infoPresenter.loadReviewCommentList(reviewId)
        infoPresenter.loadReviewFeedList(reviewId, 1)
    }

    // Loads the next feed page while more pages remain and the feed tab is shown.
    override fun loadData() {
        if (currentPage < pageCount && adapter.isShowingFeeds) {
            setPullEnabled(true)
            // The pre-increment advances currentPage before the request goes out, so with
            // currentPage 2 this asks for page 3. showFeeds later overwrites both counters with
            // the values the presenter reports.
            infoPresenter.loadReviewFeedList(reviewId, ++currentPage);
        } else {
            setPullEnabled(false)
        }
    }

    override fun showProcess(process: ReviewProcess) {
        // Adopts the process's id and validity and refetches everything for it.
        reviewId = process.review.id
        isValid = process.is_valid
        reload()
    }

    override fun showProcess(isValid: Boolean, process: ReviewProcess) {
        // An invalid process is ignored. The isValid field is not changed here, only reviewId.
        if (isValid) {
            reviewId = process.review.id
            reload()
        }
    }

    override fun showComments(comments: List<Comment>) {
        adapter.setComments(comments)
        adapter.refreshItems()
        setRefreshing(true)
    }

    /**
     * The parameters shadow the fields, so this. is needed to store them.
     */
    override fun showFeeds(reviews: List<ReviewFeed>, currentPage: Int, pageCount: Int) {
        this.currentPage = currentPage
        this.pageCount = pageCount
        setLoadingMore(true)

        // Page 1 (or 0) replaces the feed list and any later page appends. For example, page 1
        // gives 10 feeds, and page 2 adds 10 more to make 20.
        if (this.currentPage > 1) {
            adapter.appendFeeds(reviews)
        } else {
            adapter.setFeeds(reviews)
        }

        // Pull to load more stays on only while pages remain and the feed tab is visible.
        if (this.currentPage < this.pageCount) {
            if (adapter.isShowingFeeds) {
                setPullEnabled(true)
            } else {
                setPullEnabled(false)
            }
        } else {
            setPullEnabled(false)
        }
        // Rebuilds the visible rows for whichever tab is active, so feeds that arrive while
        // comments are shown are only stored.
        adapter.refreshItems()
    }

    override fun getPageTag() = ReviewCommentFeedFragment::class.java.simpleName

    /**
     * An invalid review hides every row, including the tab header.
     */
    override fun getVisibleCount() = if (isValid) adapter.getItemCount() else 0

    override fun getItem(position: Int) = adapter.getItem(position)

    /**
     * The comment is appended at the end of the list. It appears at once only if the comments tab
     * is active.
     */
    fun addComment(comment: Comment) {
        adapter.addComment(comment)
        adapter.refreshItems()
    }

    /**
     * Keeps comments and feeds in separate lists. items is the visible list: the tab header first,
     * then either the active list or one empty row. For example, 3 comments give 4 items, and no
     * comments give 2 items.
     */
    inner class Adapter {
        private val items = ArrayList<Serializable>()
        private val commentTab = TabLayoutDelegate.Element()
        private val comments = ArrayList<Comment>()
        private val feeds = ArrayList<ReviewFeed>()
        private val emptyView = VerticalEmptyDelegate.Element()
        /**
         * Changed only by showComments and showFeeds, and read by the fragment to gate paging.
         */
        var isShowingFeeds = false
            private set

        init {
            // Tabs are added in the order comment then feeds, which matches position 0 meaning
            // comments in the tab click handler.
            commentTab.add(getString(R.string.comment)).add(getString(R.string.feeds))
                    .paddingLeft(SystemHelper.dpToPx(context, 30f)).paddingRight(SystemHelper.dpToPx(context, 30f))
            // The same empty element, with the empty-comment text, is used for both tabs.
            emptyView.setContent(getString(R.string.empty_comment))
        }

        fun setComments(comments: List<Comment>) {
            this.comments.clear()
            this.comments.addAll(comments)
        }

        fun setFeeds(feeds: List<ReviewFeed>) {
            this.feeds.clear()
            this.feeds.addAll(feeds)
        }

        fun appendFeeds(feeds: List<ReviewFeed>) {
            this.feeds.addAll(feeds)
        }

        fun addComment(comment: Comment) {
            comments.add(comment)
        }

        /**
         * Keeps the current tab but picks up any list changes, then tells the base list to redraw.
         */
        fun refreshItems() {
            if (isShowingFeeds) {
                showFeeds()
            } else {
                showComments()
            }
            notifyDataChanged()
        }

        /**
         * Both show methods rebuild items from scratch. Callers must still call notifyDataChanged,
         * as refreshItems and the tab handler do.
         */
        fun showComments() {
            items.clear()
            items.add(commentTab)
            if (comments.size == 0) items.add(emptyView)
            else items.addAll(comments)
            isShowingFeeds = false
        }

        fun showFeeds() {
            items.clear()
            items.add(commentTab)
            if (feeds.size == 0) items.add(emptyView)
            else items.addAll(feeds)
            isShowingFeeds = true
        }

        fun getItemCount() = items.size

        fun getItem(position: Int) = items[position]
    }

    companion object {
        private val KEY_REVIEW_ID = "review_id"
        private val KEY_IS_VALID = "isValid"

        /**
         * Builds the arguments bundle that onCreate reads when there is no saved state.
         */
        fun createArguments(reviewId: Long, isValid: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putLong(KEY_REVIEW_ID, reviewId)
            bundle.putBoolean(KEY_IS_VALID, isValid)
            return bundle
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK result with request code 43 is handled. A missing "comment" extra is
        // skipped, while an extra of another type makes the cast throw.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                43 -> {
                    val comment = data?.getSerializableExtra("comment") as Comment?
                    if (null != comment) {
                        addComment(comment)
                    }
                }
            }
        }
    }
}
