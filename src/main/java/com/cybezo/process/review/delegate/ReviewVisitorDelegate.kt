package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.cybezo.CybezoRedirector
import com.cybezo.base.item.UserItemHolderTools
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.msg.R

class ReviewVisitorDelegate(private val context: Context) : ListAdapterDelegate<Contact>() {

    override fun isForViewType(item: Any): Boolean = item is Contact

    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder =
            ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_review_visitor, group, false))

    override fun onBindViewHolder(item: Contact, i: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ViewHolder).bind(item)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @ViewBind(id = R.id.image)
        private var icon: ImageView? = null
        @ViewBind(id = R.id.icon_area)
        private var iconArea: View? = null
        @ViewBind(id = R.id.image_text)
        private var iconText: TextView? = null
        @ViewBind(id = com.cybezo.nwafu.R.id.name)
        private var name: TextView? = null

        init {
            ViewBinder.bind(this, view)
        }

        fun bind(user: Contact) {
            iconArea?.setOnClickListener { CybezoRedirector.openContactDetail(context, user as User) }
            UserItemHolderTools.setUserHeadImageWithActiveCheck(icon, iconText, user as User, false)
            name?.text = user.name
        }
    }
}
