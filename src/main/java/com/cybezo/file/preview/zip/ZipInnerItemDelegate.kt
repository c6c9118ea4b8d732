package com.cybezo.file.preview.zip

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.model.FileType
import com.cybezo.model.zip.ZipInnerItem

class ZipInnerItemDelegate(private val context: Context) : ListAdapterDelegate<ZipInnerItem>() {
    override fun getItemClass(): Class<*> = ZipInnerItem::class.java
    private val inflater = LayoutInflater.from(context)
    var clickListener: ItemClickListener<ZipInnerItem>? = null
    private val dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2)

    var selectable = false
    override fun onCreateViewHolder(group: ViewGroup): RecyclerView.ViewHolder {
        return MyViewHolder(inflater.inflate(R.layout.layout_zip_inner_item, group, false))
    }

    override fun onBindViewHolder(item: ZipInnerItem, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any?>) {
        if (holder is MyViewHolder) {
            holder.bind(item)
            holder.divider = dividerDrawable
            if (selectable) {
                holder.moreButton?.visibility = View.VISIBLE
                holder.moreButton?.setOnClickListener {
                    clickListener?.onItemClick(holder.moreButton, item, position)
                }
            } else {
                holder.moreButton?.visibility = View.GONE
            }
        }
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ListDividerItemDecoration.DividerOperateInterface {
        private val thumb = itemView.findViewById<ImageView>(R.id.iv_thumb)
        private val nameView = itemView.findViewById<TextView>(R.id.tv_name)
        private val dateView = itemView.findViewById<TextView>(R.id.tv_date)
        var divider: Drawable? = null
        override fun getDividerDrawable(position: Int): Drawable? {
            return divider
        }

        val moreButton = itemView.findViewById<ImageView>(R.id.item_more)
        fun bind(item: ZipInnerItem) {
            nameView?.text = item.name
            dateView?.text = SystemHelper.formatFileSize(item.size)
            if (item.is_dir) {
                thumb?.setImageResource(R.drawable.vector_type_folder_personal)
            } else {
                thumb?.setImageResource(ImageLoaderHelper.getFileTypeIconRes(FileType.getFileType(item.extension)))
            }
        }
    }
}
