/*
 * Selects the company scope: a click while it is already checked does nothing; otherwise both
 * boxes flip and onCompanyClicked receives cbAll as its view.
 */
package com.cybezo.process.share

import android.view.View

class SharePermissionNewActivityViewHolderScopeCompanyClickListener(holder: SharePermissionNewActivity.ViewHolder) : View.OnClickListener {
    private val holder: SharePermissionNewActivity.ViewHolder

    init {
        this.holder = holder
    }

    override fun onClick(v: View) {
        if (holder.cbCompany.isChecked) return
        holder.cbAll.isChecked = !holder.cbAll.isChecked
        holder.cbCompany.isChecked = !holder.cbCompany.isChecked
        holder.listener.onCompanyClicked(holder.cbAll)
    }
}
