package com.cybezo.base.framework.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.cybezo.difflist.ListAdapterDelegate

import java.io.Serializable

class NestedLinearLayout : LinearLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    private val delegates = arrayListOf<ListAdapterDelegate<Serializable>>()
    private val items = arrayListOf<Serializable>()

    fun addDelegate(delegate: Any) {
        delegates.add(delegate as ListAdapterDelegate<Serializable>)
    }

    fun setItems(items: List<Serializable>) {
        this.items.clear()
        this.items.addAll(items)
    }

    fun rebuildViews() {
        removeAllViews()
        for ((index, item) in items.withIndex()) {
            val delegate = delegates.firstOrNull {
                it.isForViewType(item)
            } ?: throw IllegalStateException("all items are not map to delegate")
            val holder = delegate.onCreateViewHolder(this)
            delegate.bindViewHolder(item, index, holder, arrayListOf<Any>())
            addView(holder.itemView)
        }
    }
}
