package com.cybezo.base.item

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.cybezo.base.R
import com.cybezo.difflist.ListDividerItemDecoration

open class BaseItemHolderNew(protected val mContext: Context, itemView: View) : RecyclerView.ViewHolder(itemView), ListDividerItemDecoration.DividerOperateInterface {
    private val moreView: ImageView? = itemView.findViewById(R.id.item_more)
    private val checkBox: CheckBox? = itemView.findViewById(R.id.radioSelected)
    private var divider: Drawable? = null
    protected var thumbView: ImageView? = itemView.findViewById(R.id.album_thumb)
    private var antiVirusView: ImageView? = itemView.findViewById(R.id.iv_anti_virus)
    protected var nameView: TextView? = itemView.findViewById(R.id.album_name)
    private var dateView: TextView? = itemView.findViewById(R.id.album_date)
    var downloadTagView: ImageView? = itemView.findViewById(R.id.iv_download_tag)


    fun setDivider(divider: Drawable?) {
        this.divider = divider
    }


    protected fun getDateView(): TextView? = dateView


    fun setAntiVirusVisible(visible: Boolean) {
        antiVirusView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setOnMoreClickListener(clickListener: View.OnClickListener) {
        moreView?.setOnClickListener(clickListener)
    }


    override fun getDividerDrawable(isCustom: Int): Drawable {
        return divider
                ?: ContextCompat.getDrawable(mContext, R.drawable.item_divider_space_folder_v2)!!
    }
}
