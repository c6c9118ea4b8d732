package com.cybezo.process.review.widget

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.widget.addmember.AddMemberContainerInterface
import com.cybezo.base.widget.addmember.ContactSelectParams
import com.cybezo.base.widget.addmember.EditMemberPresenter
import com.cybezo.difflist.ItemClickListener
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.file.folderlist.adapters.element.CommonElementDelegate
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.user.User
import com.cybezo.widget.layoutmanager.LinebreakLayoutManager
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl
import com.cybezo.widget.view.FixedRectDecoration
import com.cybezo.widget.view.HeightBasedChildRecyclerView

class AddReviewerFragment : BaseFragment(), AddMemberContainerInterface {
    private lateinit var adapter : AddReviewerAdapter
    private lateinit var editMemberPresenter: EditMemberPresenter
    private var listener : OnAddReviewerListener? = null
    private var reviewNodeDefinitions: ArrayList<ReviewNodeDefinition>? = null

    companion object {
        private const val maxSelectable = 50
        private const val maxReviewers = 20
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        reviewNodeDefinitions = arguments?.getSerializable("REVIEW_NODE_DEFINITIONS") as ArrayList<ReviewNodeDefinition>?
        adapter = reviewNodeDefinitions?.let {
            AddReviewerAdapter(it)
        } ?: AddReviewerAdapter()
        editMemberPresenter = EditMemberPresenter(this, this)
        initDelegate()
    }

    override fun createView(inflater: LayoutInflater, bundle: Bundle?): View {
        val recyclerView = HeightBasedChildRecyclerView(context)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinebreakLayoutManager()
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = resources.getDimensionPixelOffset(R.dimen.item_default_left_margin)
        recyclerView.setPadding(padding, 0, padding, 0)
        val itemRoundSpace = SystemHelper.dpToPxExact(resources, 18.0).toInt()
        recyclerView.addItemDecoration(FixedRectDecoration(0, itemRoundSpace / 2, 0, itemRoundSpace / 2))
        adapter.notifyDataChanged()
        return recyclerView
    }

    override fun getPageTag(): String {
        return AddReviewerFragment::class.java.simpleName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        editMemberPresenter.onActivityResult(requestCode, resultCode, data)
    }

    fun setListener(listener: OnAddReviewerListener) {
        this.listener = listener
    }

    private fun initDelegate() {
        val context = context!!
        val addMemberDelegate = AddReviewMemberUserDelegate(context)
        val addNodeDelegate = AddReviewMemberActionDelegate(context!!)

        adapter.addDelegate(addMemberDelegate)
        adapter.addDelegate(CommonElementDelegate(this.context, com.cybezo.msg.R.layout.layout_arrow_right))
        adapter.addDelegate(addNodeDelegate)

        addMemberDelegate.setOnItemClickListener(object : ItemClickListener<User> {
            override fun onItemClick(view: View, user: User, position: Int) {
                adapter.removeReviewer(user)
                listener?.onReviewersChanged(adapter.getReviewNodeDefinitions())
                adapter.setAddEnabled(isUnderLimit())
            }
        })
        addNodeDelegate.setOnItemClickListener(object : ItemClickListener<MenuItemBean> {
            override fun onItemClick(view: View?, bean: MenuItemBean, position: Int) {
                if (isUnderLimit()) {
                    val dialog = SlidingMenuFactory(this@AddReviewerFragment.context).createReviewModeDialog()
                    dialog.setOnMenuItemClickListener(object : MenuItemClickListener{
                        override fun onMenuItemClick(bean: MenuItemBean, view: View?, position: Int) {
                            val text = bean.text
                            if (text == getString(com.cybezo.msg.R.string.single_review)) {
                                EditMemberPresenter.startContactSelect(
                                        this@AddReviewerFragment,
                                        null,
                                        null,
                                        ContactSelectParams
                                                .builder()
                                                .setAllowMultiple(false)
                                                .setFilterMe(true)
                                                .setUpperLimit(maxSelectable)
                                                .build()
                                )
                            } else if (text == getString(com.cybezo.msg.R.string.muliti_review)) {
                                EditMemberPresenter.startContactSelect(
                                        this@AddReviewerFragment,
                                        null,
                                        null,
                                        ContactSelectParams
                                                .builder()
                                                .setAllowMultiple(true)
                                                .setFilterMe(true)
                                                .setUpperLimit(maxSelectable)
                                                .build()
                                )
                            }
                        }
                    })
                    dialog.show(baseActivity as OptionDialogManagerImpl, "OwnerReviewInfoMoreDialog")
                } else {
                    baseActivity.showToast(getString(com.cybezo.msg.R.string.node_selected_has_reached_to_upper_limit), ToastType.info)
                }
            }
        })
    }

    override fun onSelectionChanged(result: ArrayList<User>?, isFinished: Boolean) {
        if (result != null) {
            // the review mode depends on how many users were picked
            if(result.size == 1){
                adapter.addReviewers(result, 2)
            } else if (result.size > 1) {
                adapter.addReviewers(result, 3)
            }
            listener?.onReviewersChanged(adapter.getReviewNodeDefinitions())
        }
        adapter.setAddEnabled(isUnderLimit())
    }

    private fun isUnderLimit() : Boolean {
        return adapter.getReviewNodeDefinitions().size < maxReviewers
    }

    override fun onAddClick() {}

    override fun onDeleteClick() {}

    interface OnAddReviewerListener {
        fun onReviewersChanged(reviewers: List<ReviewNodeDefinition>)
    }
}
