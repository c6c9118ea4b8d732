package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.msg.R
import com.cybezo.process.review.common.ReviewFileHolderUtils

class ReviewFileItemDelegate(private val context: Context, var reviewId: Long, private var moreVisible: Boolean = true) : ListAdapterDelegate<ReviewFileItem>() {
    private var moreListener: ItemClickListener<ReviewFileItem>? = null
    private var closeListener: ItemClickListener<ReviewFileItem>? = null
    override fun isForViewType(item: Any): Boolean {
        return item is ReviewFileItem
    }

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_file_item, group, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(item: ReviewFileItem, i: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item, i)
    }

    fun setOnMoreClickListener(listener: ItemClickListener<ReviewFileItem>) {
        moreListener = listener
    }

    fun setOnCloseClickListener(listener: ItemClickListener<ReviewFileItem>) {
        closeListener = listener
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @ViewBind(R.id.iv_thumb)
        private lateinit var ivThumb: ImageView
        @ViewBind(R.id.tv_name)
        private lateinit var tvName: TextView
        @ViewBind(R.id.tv_version)
        private lateinit var tvVersion: TextView
        @ViewBind(R.id.iv_more)
        private lateinit var ivMore: ImageView
        @ViewBind(R.id.iv_close)
        private lateinit var ivClose: ImageView

        init {
            ViewBinder.bind(this, view)
        }

        fun bind(item: ReviewFileItem, i: Int) {
            ReviewFileHolderUtils.loadThumbnail(context, ivThumb, item, reviewId)
            tvName.text = item.name
            if (item.version > 0) {
                tvVersion.visibility = View.VISIBLE
                tvVersion.text = "V" + item.version
            } else {
                tvVersion.visibility = View.GONE
            }

            if (moreVisible) {
                ivMore.visibility = View.VISIBLE
                ivClose.visibility = View.GONE
            } else {
                ivMore.visibility = View.GONE
                ivClose.visibility = View.VISIBLE
            }
            if (moreListener != null) {
                ivMore.setOnClickListener {
                    moreListener?.onItemClick(it, item, i)
                }
            }
            if (closeListener != null) {
                ivClose.setOnClickListener {
                    closeListener?.onItemClick(it, item, i)
                }
            }
        }

    }
}
