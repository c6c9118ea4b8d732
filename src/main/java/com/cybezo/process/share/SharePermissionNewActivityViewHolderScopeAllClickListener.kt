/*
 * Selects the all scope: a click while it is already checked does nothing; otherwise the all and
 * company boxes flip together and the listener gets the all box.
 */
package com.cybezo.process.share

import android.view.View

class SharePermissionNewActivityViewHolderScopeAllClickListener(holder: SharePermissionNewActivity.ViewHolder) : View.OnClickListener {
    private val holder: SharePermissionNewActivity.ViewHolder

    init {
        this.holder = holder
    }

    override fun onClick(v: View) {
        if (holder.cbAll.isChecked) return
        holder.cbAll.isChecked = !holder.cbAll.isChecked
        holder.cbCompany.isChecked = !holder.cbCompany.isChecked
        holder.listener.onAllClicked(holder.cbAll)
    }
}
