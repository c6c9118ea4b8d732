package com.cybezo.process.review.widget

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.toast.ToastType
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.widget.addmember.AddMemberActionDelegate
import com.cybezo.base.widget.addmember.AddMemberContainerInterface
import com.cybezo.base.widget.addmember.AddMemberUserDelegate
import com.cybezo.base.widget.addmember.ContactSelectParams
import com.cybezo.base.widget.addmember.EditMemberPresenter
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.file.R
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.widget.ScreenParams
import com.cybezo.widget.view.GridSpacingItemDecoration
import com.cybezo.widget.view.HeightBasedChildRecyclerView
import java.io.Serializable

class AddReviewVisitorFragment : BaseFragment(), AddMemberContainerInterface {

    private lateinit var editMemberPresenter: EditMemberPresenter
    private lateinit var adapter: ListDelegationAdapter<Serializable>
    private var editable = true
    private val selectedUsers = ArrayList<User>()
    private var originalList: ArrayList<User>? = null
    private var listener: OnVisitorSelectedChangedListener? = null

    override fun createView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        val containerWidth = ScreenParams(this).width - resources.getDimensionPixelOffset(R.dimen.item_default_left_margin) * 2
        val itemWidth = resources.getDimensionPixelOffset(com.cybezo.msg.R.dimen.add_member_item_width)
        val numColumn = containerWidth / itemWidth
        val spacing = (containerWidth - itemWidth * numColumn) / (numColumn - 1)
        val vSpacing = resources.getDimensionPixelOffset(com.cybezo.msg.R.dimen.add_member_item_height_spacing)
        val rv = HeightBasedChildRecyclerView(context)
        rv.layoutManager = GridLayoutManager(context, numColumn)
        rv.addItemDecoration(GridSpacingItemDecoration(numColumn, spacing, vSpacing, false))
        rv.adapter = adapter
        rv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        rv.setPadding(resources.getDimensionPixelOffset(R.dimen.item_default_left_margin), 0, resources.getDimensionPixelOffset(R.dimen.item_default_left_margin), 0)

        val userDelegate = AddMemberUserDelegate(context)
        val actionDelegate = AddMemberActionDelegate(context)
        adapter.addDelegate(userDelegate)
        adapter.addDelegate(actionDelegate)
        userDelegate.setItemClickListener { _, bean, _ ->
            selectedUsers.remove(bean)
            refreshList()
            listener?.onVisitorsChanged(selectedUsers.filterIsInstance<Contact>())
        }
        actionDelegate.setOnItemClickListener { _, _, _ ->
            if (canAddVisitor()) {
                EditMemberPresenter.startContactSelect(this, null, selectedUsers, ContactSelectParams.builder()
                        .setAllowMultiple(true)
                        .setFilterMe(true)
                        .setUpperLimit(maxVisitors).build())
            } else {
                //超过上限
                baseActivity.showToast(getString(com.cybezo.msg.R.string.people_selected_has_reached_to_upper_limit), ToastType.info)
            }
        }
        refreshList()
        return rv
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val originUsers = arguments?.getSerializable("original_list") as ArrayList<User>?
        originUsers?.let {
            selectedUsers += it
            originalList = it
        }
        arguments?.getBoolean("editable", true)?.let {
            editable = it
        }

        adapter = ListDelegationAdapter()

        editMemberPresenter = EditMemberPresenter(this, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        editMemberPresenter.onActivityResult(requestCode, resultCode, data)
    }

    fun setListener(listener: OnVisitorSelectedChangedListener) {
        this.listener = listener
    }

    interface OnVisitorSelectedChangedListener {
        fun onVisitorsChanged(visitors: List<Contact>)
    }

    override fun getPageTag(): String = AddReviewVisitorFragment::class.java.simpleName

    override fun onAddClick() {
        EditMemberPresenter.startContactSelect(this, null, selectedUsers, ContactSelectParams.builder()
                .setAllowMultiple(true)
                .setFilterMe(true)
                .setUpperLimit(maxVisitors).build())
    }

    override fun onSelectionChanged(list: ArrayList<User>?, actionType: Boolean) {
        if (list != null) {
            selectedUsers += list
        }
        refreshList()
        listener?.onVisitorsChanged(selectedUsers.filterIsInstance<Contact>())
    }

    override fun onDeleteClick() {

    }

    private fun refreshList() {
        val list = ArrayList<Any>()
        if (!selectedUsers.isEmpty()) {
            list.addAll(selectedUsers)
        }
        if (editable) {
            if (canAddVisitor()) {
                list.add(MenuItemBean(com.cybezo.msg.R.drawable.add_person, "action_add").setEnable(true))
            } else {
                list.add(MenuItemBean(com.cybezo.msg.R.drawable.add_person, "action_add").setEnable(false))
            }
        }
        adapter.updateItems(list)
    }

    private fun canAddVisitor() = selectedUsers.size < maxVisitors

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val maxVisitors = 50
    }
}
