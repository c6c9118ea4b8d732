/*
 * Base row for finished transfers. It looks up the icon, name and description views once for
 * subclasses to fill. It also stores a divider drawable that the list divider decoration reads for
 * every position.
 */
package com.cybezo.file.transfer.holder

import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.file.R

/**
 * @description 传输成功holder
 */
abstract class TransferSucceedRecordHolder(view: View) : RecyclerView.ViewHolder(view), ListDividerItemDecoration.DividerOperateInterface {

    protected val iconView: ImageView
    protected val nameView: TextView
    protected val descView: TextView
    /**
     * This is lateinit, so setDividerDrawable must run before the decoration calls
     * getDividerDrawable; otherwise UninitializedPropertyAccessException is thrown.
     */
    private lateinit var dividerDrawable: Drawable

    init {
        iconView = view.findViewById(R.id.iv_item) as ImageView
        nameView = view.findViewById(R.id.tv_name) as TextView
        descView = view.findViewById(R.id.tv_desc) as TextView
    }

    fun setDividerDrawable(dividerDrawable: Drawable) {
        this.dividerDrawable = dividerDrawable
    }

    override fun getDividerDrawable(position: Int): Drawable {
        return dividerDrawable
    }
}
