package com.cybezo.process.review.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cybezo.base.common.MenuItemBean
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.msg.R

class AddReviewMemberActionDelegate(private val context: Context) : ListAdapterDelegate<MenuItemBean>() {

    override fun onBindViewHolder(item: MenuItemBean, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any?>) {
        bindItem(item as MenuItemBean, position, holder, payloads)
    }

    override fun getItemClass(): Class<out Any> {
        return MenuItemBean::class.java
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_add_review_member_action, parent, false)
        return Holder(view)
    }

    protected fun bindItem(item: MenuItemBean, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any?>) {
        (holder as Holder).bind(item)
    }

    private inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @ViewBind(value = R.id.image)
        private var icon: ImageView? = null

        init {
            ViewBinder.bind(this, itemView)
        }

        fun bind(itemBeen: MenuItemBean) {
            icon!!.setImageResource(itemBeen.ImageResNormal)
            if (itemBeen.enable)
                icon!!.alpha = 1.0f
            else
                icon!!.alpha = 0.5f
        }
    }
}
