package com.cybezo.file.folderlist.holder

import android.content.Context
import android.view.View
import android.widget.TextView

import com.cybezo.base.framework.view.ClipLabels
import com.cybezo.base.item.BaseItemHolderNew
import com.cybezo.base.item.ItemHolderTools
import com.cybezo.file.R
import com.cybezo.model.AppDataCache
import com.cybezo.model.Tag
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.FolderItem
import com.cybezo.service.permission.PermissionsManager

class CollabFolderItemHolder(context: Context, itemView: View) : BaseItemHolderNew(context, itemView) {
    private val labels: ClipLabels? = itemView.findViewById(R.id.label)
    private val tvFrom: TextView = itemView.findViewById(R.id.tv_from)

    fun bindItem(item: BaseItem) {
        val isMissing = PermissionsManager.isMissingPermissions(item)
        if (item is FileItem) {
            ItemHolderTools.setItemIcon(mContext, item, thumbView, isMissing)
        } else if (item is FolderItem) {
            ItemHolderTools.setItemIcon(mContext, item, thumbView, isMissing)
        }
        ItemHolderTools.setItemName(mContext, item, nameView)
        ItemHolderTools.setItemDescription(mContext, item, getDateView(), isMissing)
        setAntiVirusVisible(item.is_encrypted)
        setTags(item.getTags())
        val userInfo = AppDataCache.getUserInfo()
        if (userInfo.enterprise.is_collab_hide_full_path) {
            tvFrom.visibility = View.GONE
        } else {
            if (item.department != null) {
                tvFrom.visibility = View.VISIBLE
                val dept = item.department
                val director = dept!!.director
                val directorStr = if (director != null) mContext.getString(R.string.director) + " " + director.name else mContext.getString(R.string.has_no_director)
                tvFrom.text = mContext.getString(R.string.from_department_folder, dept.name, directorStr)
            } else if (item.full_space != null && item.full_space!!.department != null) {
                tvFrom.visibility = View.VISIBLE
                val dept = item.full_space!!.department
                val director = dept!!.director
                val directorStr = if (director != null) mContext.getString(R.string.director) + " " + director.name else mContext.getString(R.string.has_no_director)
                tvFrom.text = mContext.getString(R.string.from_department_folder, dept.name, directorStr)
            } else if (item.owned_by != null) {
                tvFrom.visibility = View.VISIBLE
                val owner = item.owned_by
                tvFrom.text = mContext.getString(R.string.from_personal_folder, owner!!.name)
            } else {
                tvFrom.visibility = View.GONE
            }
        }
    }

    fun setTags(tags: List<Tag>?) {
        // add new tags
        if (labels != null) {
            if (tags != null && tags.size > 0) {
                labels.visibility = View.VISIBLE
                labels.setTags(mContext, tags)
            } else {
                labels.visibility = View.GONE
            }
        }
    }
}
