package com.cybezo.process.review.delegate

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cybezo.base.item.UserItemHolderTools
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.user.User
import com.cybezo.msg.R

abstract class AbsReviewFeedDelegate : ListAdapterDelegate<ReviewFeed>() {
    protected open class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val iconArea: View = view.findViewById(R.id.icon_area)
        private val thumbView = view.findViewById(R.id.iv_thumb) as ImageView
        private val imageTextView = view.findViewById(R.id.image_text) as TextView
        private val nameView = view.findViewById(R.id.tv_name) as TextView
        private val timeView = view.findViewById(R.id.tv_time) as TextView

        protected fun getIconArea() = iconArea
        protected fun getTimeView() = timeView

        open protected fun bind(item: ReviewFeed) {
            UserItemHolderTools.setUserHeadImageWithActiveCheck(thumbView, imageTextView, item.user as User, false)
            nameView.text = item.user.name
        }

    }
}
