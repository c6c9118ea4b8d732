package com.cybezo.base.framework.mvvm

import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView

open class AdapterDiff(private val oldList: List<Any?>?, private val newList: List<Any?>?) {
    private val diffCallback = object : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun getNewListSize(): Int {
            return newList?.size ?: 0
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return isItemEqual(oldList?.get(oldItemPosition), newList?.get(newItemPosition))
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return isSameReference(oldList?.get(oldItemPosition), newList?.get(newItemPosition))
        }
    }

    fun getOldList(): List<Any?>? = oldList

    fun getNewList(): List<Any?>? = newList

    open fun isItemEqual(old: Any?, new: Any?): Boolean {
        return old != null && old == new
    }

    fun applyTo(adapter: RecyclerView.Adapter<*>) {
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(adapter)
    }

    /**
     * Return if two items are exactly same, by reference.
     */
    open fun isSameReference(old: Any?, new: Any?): Boolean {
        return old === new;
    }
}
