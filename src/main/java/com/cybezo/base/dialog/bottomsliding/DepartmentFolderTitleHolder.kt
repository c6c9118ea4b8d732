/*
 * Fills one list row from a BaseItem, setting its name, description, icon and lock badge, and
 * optionally a path trail in the ExpandPathView. The trail starts with a source label (department,
 * department space or owner), followed by each collab path segment name. The opening quotation
 * mark is attached to the first entry and the closing mark to the last, so the marks enclose the
 * whole trail.
 */
package com.cybezo.base.dialog.bottomsliding

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cybezo.base.R
import com.cybezo.base.item.ItemHolderTools
import com.cybezo.model.AppDataCache
import com.cybezo.model.SpaceType
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.FolderItem

class DepartmentFolderTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var image: ImageView
    lateinit var name: TextView
    lateinit var info: TextView
    lateinit var lockTag: ImageView
    lateinit var epvPaths: ExpandPathView

    fun bindItem(item: BaseItem?, isDetailed: Boolean) {
        // A null item returns before any view lookup, so the lateinit fields stay unset until a
        // non-null bind.
        item ?: return
        image = itemView.findViewById(R.id.album_thumb)
        name = itemView.findViewById(R.id.album_name)
        info = itemView.findViewById(R.id.album_date)
        lockTag = itemView.findViewById(R.id.lock_tag)
        epvPaths = itemView.findViewById(R.id.epv_folder_path)
        val context = itemView.context
        ItemHolderTools.setItemName(context, item, name)
        ItemHolderTools.setItemDescription(context, item, info, isDetailed)
        // Item types other than FileItem and FolderItem get no icon call, so the image view keeps
        // its current content.
        when (item) {
            is FileItem -> ItemHolderTools.setItemIcon(context, item, image, isDetailed)
            is FolderItem -> ItemHolderTools.setItemIcon(context, item, image, isDetailed)
        }
        lockTag.visibility = if (item.locked) View.VISIBLE else View.GONE
        // When the enterprise flag is set, the path view's visibility and paths are not touched.
        if (!AppDataCache.getUserInfo().enterprise.is_collab_hide_full_path) {
            val paths = item.path_for_collab
            val showPaths = mutableListOf<String>()
            epvPaths.visibility = View.VISIBLE
            // The first matching branch wins: department, then department space, then owner.
            when {
                item.department != null -> {
                    showPaths.add(context.getString(R.string.from) + context.getString(R.string.left_quotation_mark) + item.department.name)
                }
                item.full_space != null && item.full_space.isType(SpaceType.Type.department_space) -> {
                    showPaths.add(context.getString(R.string.from) + context.getString(R.string.left_quotation_mark) + item.full_space.department.name)
                }
                item.owned_by != null -> showPaths.add(context.getString(R.string.from) + context.getString(R.string.left_quotation_mark) +
                        item.owned_by.name)
                else -> epvPaths.visibility = View.GONE
            }

            // Path names are still added when no source matched and the view is hidden.
            if (!paths.isNullOrEmpty()){
                paths.forEach {
                    showPaths.add(it.name)
                }
            }
            // For example, department "Sales" with paths "Docs" and "Q1" gives [from+open+"Sales",
            // "Docs", "Q1"+close].
            if (showPaths.isNotEmpty()) {
                showPaths[showPaths.lastIndex] = showPaths.last() + context.getString(R.string.right_quotation_mark)
            }
            epvPaths.setPaths(showPaths)
        }
    }
}
