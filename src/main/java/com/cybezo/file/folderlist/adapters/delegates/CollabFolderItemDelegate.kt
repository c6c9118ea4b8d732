package com.cybezo.file.folderlist.adapters.delegates

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.base.common.swipedelegate.SwipeViewHolder
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.file.R
import com.cybezo.file.folderlist.holder.CollabFolderItemHolder
import com.cybezo.model.item.BaseItem
import com.cybezo.service.permission.PermissionsManager

class CollabFolderItemDelegate(context: Context) : ListAdapterDelegate<BaseItem>() {
    private val context: Context
    private val divider: Drawable
    var onMenuClickListener: ItemClickListener<BaseItem>? = null
    var swipeMenuClickListener: OnSwipeMenuClickListener<BaseItem>? = null

    init {
        this.context = context
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2)!!
    }

    override fun isForViewType(o: Any): Boolean {
        return o is BaseItem && o.isFolder
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        val viewHolder = CollabFolderItemHolder(context, LayoutInflater.from(context).inflate(R.layout.collab_folder_item, viewGroup, false))
        return SwipeViewHolder(context, viewGroup, viewHolder)
    }

    // The swipe wrapper holds the actual item holder
    protected fun getItemHolder(holder: RecyclerView.ViewHolder): CollabFolderItemHolder {
        return (holder as SwipeViewHolder).contentHolder as CollabFolderItemHolder
    }

    override fun getContentHolder(viewHolder: RecyclerView.ViewHolder): RecyclerView.ViewHolder? {
        return getItemHolder(viewHolder)
    }

    override fun onBindViewHolder(item: BaseItem, index: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        val swipeViewHolder = holder as SwipeViewHolder
        swipeViewHolder.setMenuItems(buildSwipeMenus(item, index))
        if (swipeMenuClickListener != null) {
            swipeViewHolder.setOnMenuClickListener<BaseItem>(item, swipeMenuClickListener)
        }
        val itemHolder = getItemHolder(swipeViewHolder)
        itemHolder.bindItem(item)
        itemHolder.downloadTagView?.setTag(item)
        itemHolder.downloadTagView?.setVisibility(View.GONE)
        itemHolder.setDivider(divider)


        itemHolder.setOnMoreClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onMenuClickListener?.onItemClick(v, item, index)
            }
        })
    }

    private fun buildSwipeMenus(baseItem: BaseItem, index: Int): List<MenuItemBean> {
        val list = ArrayList<MenuItemBean>()
        val resources = context.resources
        val menuCommonUse = MenuItemBean(context.getString(if (baseItem.is_frequently_used) R.string.delete_common_use else R.string.set_as_common_use))
                .setTextColor(resources.getColor(R.color.white)).setBgColor(resources.getColor(R.color.swipe_button_bg_common_use))
        list.add(menuCommonUse)
        val permission = baseItem.parsePermissions()
        if (PermissionsManager.canShare(permission)) {
            val menuShare = MenuItemBean(context.getString(R.string.share))
                    .setTextColor(ContextCompat.getColor(context, if (baseItem.isShareForbidden) R.color.swipe_button_text_disable else R.color.swipe_button_text))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share))
            list.add(menuShare)
        }
        return list
    }
}
