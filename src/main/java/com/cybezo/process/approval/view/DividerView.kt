package com.cybezo.process.approval.view

import android.content.Context
import android.support.annotation.ColorInt
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.cybezo.base.list.DividerElement
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.msg.R
import com.cybezo.widget.mixedlist.MixedListInterface
import com.cybezo.widget.mixedlist.MixedListItemInterface

/**
 * Description：分割控件
 */
class DividerView(private val context: Context,
                  private val element: DividerElement? = null,
                  private val hideDivider: Boolean = true) : MixedListItemInterface {
    private var mixedList: MixedListInterface? = null

    override fun getVisibleCount(): Int = if (element == null) 0 else 1

    override fun getItem(position: Int): Any {
        return element ?: DividerElement(!hideDivider)
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_divider, parent, false)
        return DividerHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int, diffPayload: List<Any>?) {
        if (element != null) {
            val holder = viewHolder as DividerHolder
            holder.bind(element)
        }
    }

    override fun attachTo(mixedList: MixedListInterface?) {
        this.mixedList = mixedList
    }

    public override fun reload() {
        mixedList?.finishItemLoading(this, true)
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun getItemType(position: Int): Int {
        return 0
    }

    private inner class DividerHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView), ListDividerItemDecoration.PreviousDividerInterface {
        private val spaceView: View
        private val dividerLine: View
        fun bind(element: DividerElement) {
            setSpaceHeight(element.height)
            element.bgColor.takeIf { it != 0 }?.apply { setSpaceColor(this) }
            element.lineColor.takeIf { it != 0 }?.apply { setLineColor(this) }
            dividerLine.visibility = if (element.lineVisible) View.VISIBLE else View.GONE
        }

        fun setLineColor(@ColorInt color: Int) {
            dividerLine.setBackgroundColor(color)
        }

        fun setSpaceColor(@ColorInt color: Int) {
            spaceView.setBackgroundColor(color)
        }

        fun setSpaceHeight(height: Int?) {
            if (height != null) {
                var params = spaceView.getLayoutParams() as LinearLayout.LayoutParams
                if (params == null) {
                    params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                } else {
                    params.height = height
                }
                spaceView.layoutParams = params
            }
        }

        override fun showPreviousDivider(): Boolean {
            return false
        }

        init {
            spaceView = itemView.findViewById(R.id.space)
            dividerLine = itemView.findViewById(R.id.divider)
        }
    }

    companion object {
        val TAG = "DividerView"
    }
}
