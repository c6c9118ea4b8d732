package com.cybezo.base.dialog.bottomsliding

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cybezo.base.R
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper
import com.cybezo.base.item.ItemHolderTools
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.FileType
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.FolderItem
import com.cybezo.model.zip.ZipInnerItem

class ItemMoreMenuTitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val thumbnail: ImageView = itemView.findViewById(R.id.album_thumb)
    private val nameText: TextView = itemView.findViewById(R.id.album_name)
    private val infoText: TextView = itemView.findViewById(R.id.album_date)
    private val lockTagView: ImageView = itemView.findViewById(R.id.lock_tag)

    fun bindItem(item: BaseItem?, isDetailed: Boolean) {
        item ?: return
        val context = itemView.context
        ItemHolderTools.setItemName(context, item, nameText)
        ItemHolderTools.setItemDescription(context, item, infoText, isDetailed)
        when (item) {
            is FileItem -> ItemHolderTools.setItemIcon(context, item, thumbnail, isDetailed)
            is FolderItem -> ItemHolderTools.setItemIcon(context, item, thumbnail, isDetailed)
        }
        lockTagView.visibility = if (item.locked) View.VISIBLE else View.GONE
    }

    fun bindZipItem(item: ZipInnerItem?) {
        item ?: return
        nameText.text = item.name
        infoText.text = SystemHelper.formatFileSize(item.size)
        if (item.is_dir){
            thumbnail.setImageResource(R.drawable.vector_type_folder_personal)
        }else{
            val fileType = FileType.getFileType(item.extension)
            thumbnail.setImageResource(ImageLoaderHelper.getFileTypeIconRes(fileType))
        }
    }
}
