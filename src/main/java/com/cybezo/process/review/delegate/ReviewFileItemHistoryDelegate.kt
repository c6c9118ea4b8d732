package com.cybezo.process.review.delegate

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.msg.R
import com.cybezo.process.review.common.ReviewFileHolderUtils
import com.cybezo.process.review.common.ReviewUtils

class ReviewFileItemHistoryDelegate(private val context: Context, var reviewId: Long, private val count: Int) : ListAdapterDelegate<ReviewFileItem>() {

    private var clickListener: ItemClickListener<ReviewFileItem>? = null
    var hideLastDivider: Boolean = false
    override fun isForViewType(item: Any): Boolean {
        return item is ReviewFileItem
    }

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_file_history_item, group, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(item: ReviewFileItem, i: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item, i)
    }

    override fun setOnItemClickListener(listener: ItemClickListener<ReviewFileItem>) {
        clickListener = listener
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), ListDividerItemDecoration.DividerOperateInterface {

        private val contentView: View
        private val timeView: TextView
        private val sizeView: TextView
        private val thumbView: ImageView
        private val nameView: TextView
        private val versionView: TextView
        private val hintView: View
        private val divider: Drawable

        init {
            contentView = itemView.findViewById(com.cybezo.nwafu.R.id.content)
            timeView = itemView.findViewById(R.id.tv_time) as TextView
            thumbView = itemView.findViewById(R.id.iv_thumb) as ImageView
            nameView = itemView.findViewById(R.id.tv_name) as TextView
            versionView = itemView.findViewById(R.id.tv_version) as TextView
            sizeView = itemView.findViewById(R.id.tv_size) as TextView
            hintView = itemView.findViewById(R.id.fl_hint_info)
            divider = ContextCompat.getDrawable(context, com.cybezo.base.R.drawable.item_divider_list_vertical_v2)!!
        }

        fun bind(item: ReviewFileItem, i: Int) {
            if (clickListener != null) {
                contentView.setOnClickListener {
                    clickListener?.onItemClick(it, item, i)
                }
            }
            ReviewFileHolderUtils.loadThumbnail(context, thumbView, item, reviewId)
            if (i == 0){
                contentView.setBackgroundResource(R.drawable.bg_ripple_blue_stroke)
            }else{
                contentView.setBackgroundResource(R.drawable.bg_ripple_default_item)
            }

            timeView.text = TimeUtils.formatDateTime(item.created_at * 1000)

            nameView.text = item.name
            if (!item.isYiqixie) {
                versionView.visibility = View.VISIBLE
                versionView.text = ReviewUtils.getVersionLabel(item)
            } else {
                versionView.visibility = View.GONE
            }

            sizeView.text = SystemHelper.formatFileSize(item.size)

            if (i == count - 1 && !hideLastDivider) {
                hintView.visibility = View.VISIBLE
            } else {
                hintView.visibility = View.GONE
            }
        }

        override fun getDividerDrawable(position: Int): Drawable? {
            return divider
        }
    }
}
