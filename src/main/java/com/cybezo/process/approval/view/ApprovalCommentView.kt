package com.cybezo.process.approval.view

import com.cybezo.CybezoRedirector
import com.cybezo.base.baseutils.ThirdPartyRedirect
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.framework.BaseMixedListDataView
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.list.TitleElementDelegate
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.file.comments.delegate.CommentItemDelegate
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate
import com.cybezo.model.AppDataCache
import com.cybezo.model.Comment
import com.cybezo.model.user.Contact
import com.cybezo.msg.R
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.presenter.ApprovalCommentListPresenter
import com.cybezo.process.approval.presenter.ApprovalRedirectorPresenter

class ApprovalCommentView(private val pageInterface: BasePageInterface, private val modelRepository: ApprovalModelRepository) : BaseMixedListDataView(), IApprovalCommentListView {
    private var commentPresenter = ApprovalCommentListPresenter(pageInterface, this)
    private var redirectorPresenter = ApprovalRedirectorPresenter()

    init {
        registerDelegates(delegates)
        commentPresenter.setModel(modelRepository.commentModel)
    }

    companion object {
        val tag = ApprovalCommentView::class.java.simpleName
    }

    override fun reload() {
        commentPresenter.getItems(modelRepository.reviewId)
    }

    override fun getVisibleCount(): Int {
        return commentPresenter.items.size
    }

    override fun getItem(position: Int): Any {
        return commentPresenter.items[position]
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        val commentDelegate = object : CommentItemDelegate(pageInterface.baseActivity) {
            override fun canDelete(comment: Comment?): Boolean {
                return false
            }
        }

        commentDelegate.setItemClickListener(ItemClickListener<Comment> { _, value, _ ->
            // Only a comment written by another user redirects with its author
            val userInfo = AppDataCache.getUserInfo()
            if (userInfo.id != value.user.id) {
                if (pageInterface is BaseFragment) {
                    redirectorPresenter.openAtInputFromFragment(pageInterface, modelRepository.reviewId, value.user)
                } else {
                    redirectorPresenter.openAtInputFromActivity(pageInterface.baseActivity, modelRepository.reviewId, value.user)
                }
            }
        })
        commentDelegate.setItemLongClickListener(ItemClickListener<Comment> { _, comment, _ ->
            if (!comment.is_voice) {
                ThirdPartyRedirect.copyToClipboard(pageInterface.baseActivity, comment.content)
                MessageToast.showText(pageInterface.baseActivity, pageInterface.baseActivity.getString(R.string.review_been_copied))
            }
        })
        commentDelegate.setContactClickListener(ItemClickListener<Contact> { _, contact, _ ->
            CybezoRedirector.openContactDetail(pageInterface.baseActivity, contact)
        })
        adapterDelegates.add(commentDelegate)
        adapterDelegates.add(VerticalEmptyDelegate(pageInterface.baseActivity))
        adapterDelegates.add(TitleElementDelegate(pageInterface.baseActivity))
    }

    fun addComment(comment: Comment) {
        commentPresenter.submitComment(comment)
    }

    override fun refreshComments() {
        setRefreshing(true)
    }

    override fun showComment(comment: Comment) {
        notifyDataChanged()
    }
}
