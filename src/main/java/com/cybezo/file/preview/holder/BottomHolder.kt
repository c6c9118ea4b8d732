package com.cybezo.file.preview.holder

import android.view.View
import android.view.ViewGroup
import com.cybezo.base.framework.BaseActivity
import com.cybezo.difflist.ItemClickListener
import com.cybezo.model.item.BaseItem

abstract class BottomHolder internal constructor(private val activity: BaseActivity) {
    private var item: BaseItem? = null
    private var clickListener: ItemClickListener<String>? = null
    private var enabled: Boolean = false
    protected fun getActivity(): BaseActivity {
        return activity
    }

    protected fun getItem(): BaseItem? {
        return item
    }

    fun setClickListener(clickListener: ItemClickListener<String>?) {
        this.clickListener = clickListener
    }

    fun getClickListener(): ItemClickListener<String>? {
        return clickListener
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    open fun setItem(item: BaseItem?) {
        this.item = item
    }

    open fun bindViews(viewGroup: ViewGroup) {

    }

    fun refresh() {
        activity.dismissTopOptionDialog()
    }

    fun getCurrentItem(): BaseItem? {
        return item
    }

    // Disabled views stay visible but are drawn semi-transparent
    fun setViewEnabled(view: View, enabled: Boolean) {
        if (enabled) {
            view.alpha = 1f
        } else {
            view.alpha = 0.3f
        }
    }
}
