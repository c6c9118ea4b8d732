package com.cybezo.process.review.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.base.item.UserItemHolderTools
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.department.Department
import com.cybezo.model.user.Group
import com.cybezo.model.user.User
import com.cybezo.msg.R

class AddReviewMemberUserDelegate(private val context: Context) : ListAdapterDelegate<User>() {

    override fun onBindViewHolder(item: User, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any?>) {
        bindItem(item as User, position, holder, payloads)
    }

    override fun isForViewType(item: Any): Boolean {
        return item is User
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_add_review_member_item, parent, false)
        return Holder(view)
    }

    protected fun bindItem(item: User, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any?>) {
        (holder as Holder).bind(item)
    }

    private inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @ViewBind(value = R.id.image)
        private var icon: ImageView? = null

        @ViewBind(value = R.id.image_text)
        private var iconText: TextView? = null

        @ViewBind(value = com.cybezo.nwafu.R.id.name)
        private var name: TextView? = null

        init {
            ViewBinder.bind(this, itemView)
        }

        fun bind(user: User) {
            if (user is Group)
                UserItemHolderTools.setDefaultHead(icon, iconText, R.drawable.vector_circle_group)
            else if (user is Department)
                UserItemHolderTools.setDefaultHead(icon, iconText, R.drawable.vector_circle_department)
            else
                UserItemHolderTools.setUserHeadImageWithActiveCheck(icon, iconText, user, false)
            name!!.text = user.name
        }
    }
}
