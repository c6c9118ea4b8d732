package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.CybezoRedirector
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.file.folderlist.adapters.element.ExpandElement
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.user.User
import com.cybezo.msg.R
import java.io.Serializable

/**
 * Function:配审查记录的提交版本和重新提交
 */

class ReviewFeedCommitDelegate(private val context: Context) : AbsReviewFeedDelegate() {
    override fun isForViewType(item: Any): Boolean {
        (item as? ReviewFeed)?.apply {
            return action == 1 ||
                    action == 4
        }
        return false
    }

    override fun onCreateViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder {
        val holder = LayoutInflater.from(context).inflate(R.layout.layout_review_feed_commit, parent, false)
        return ViewHolder(holder)
    }

    override fun onBindViewHolder(item: ReviewFeed, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }

    private inner class ViewHolder(itemView: View) : AbsReviewFeedDelegate.ViewHolder(itemView) {
        private val actionView = itemView.findViewById(R.id.tv_action) as TextView
        private val titleView = itemView.findViewById(com.cybezo.file.R.id.tv_title) as TextView
        private val descriptionView = itemView.findViewById(R.id.tv_desc) as TextView
        private val updateView = itemView.findViewById(R.id.tv_update) as TextView
        private val fileList = itemView.findViewById(R.id.file_list) as RecyclerView
        private val fileAdapter = ListDelegationAdapter<Serializable>().apply {
            addDelegate(object : ExpandElementDelegate(context) {
                override fun onItemClick(itemView: View, item: ExpandElement, position: Int) {
                    if (item.expand) {
                        updateFileList(files, false)
                    } else {
                        updateFileList(files, true);
                    }
                }
            })
            addDelegate(ReviewFeedFileItemDelegate(context))
        }
        private val expandElement = ExpandElement(false, 0).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setTextColor(ContextCompat.getColor(itemView.context, R.color.apapter_item_subtitle))
            background = R.drawable.button_transparent_selector
        }
        private val files = ArrayList<ReviewFileItem>()

        init {
            fileList.layoutManager = object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            fileList.adapter = fileAdapter
        }


        public override fun bind(feed: ReviewFeed) {
            super.bind(feed)
            getTimeView().text = TimeUtils.formatRelativeDateTime(context.resources, feed.created_at)
            getIconArea().setOnClickListener { CybezoRedirector.openContactDetail(context, feed.user as User) }
            files.clear()
            files.addAll(feed.review_info.items)
            if (feed.action == 1) {//发起
                actionView.text = context.getString(R.string.inited_review)
            } else if (feed.action == 4) {//重新提交
                actionView.text = context.getString(R.string.recommitted_review)
            }
            if (!TextUtils.isEmpty(feed.review_info.name)) {
                titleView.visibility = View.VISIBLE
                titleView.text = context.getString(R.string.review_title) + "：" + feed.review_info.name
            } else {
                titleView.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(feed.review_info.description)) {
                descriptionView.visibility = View.VISIBLE
                descriptionView.text = context.getString(R.string.remarks_with_info, feed.review_info.description)
            } else {
                descriptionView.visibility = View.GONE
            }
            if (feed.review_info.definition_update) {
                updateView.visibility = View.VISIBLE
            } else {
                updateView.visibility = View.GONE
            }
            updateFileList(files, false)
        }

        /**
         * @param list item
         * @param needExpand 是否需要展开显示
         */
        private fun updateFileList(list: List<ReviewFileItem>, needExpand: Boolean) {
            if (list.isNotEmpty()) {
                fileList.visibility = View.VISIBLE
                val fileList = ArrayList<Serializable>()
                if (list.size > MAX_VISIBLE_FILES && !needExpand) {
                    fileList.addAll(list.subList(0, MAX_VISIBLE_FILES))
                } else {
                    fileList.addAll(list)
                }
                if (list.size > MAX_VISIBLE_FILES) {
                    expandElement.expand = needExpand
                    expandElement.count = list.size
                    fileList.add(expandElement)
                }
                fileAdapter.setItems(fileList)
            } else {
                fileList.visibility = View.GONE
            }
        }
    }

    companion object {
        //默认最多显示3个
        private val MAX_VISIBLE_FILES = 3
    }
}
