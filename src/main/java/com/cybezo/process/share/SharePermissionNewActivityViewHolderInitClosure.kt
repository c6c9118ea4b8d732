/*
 * Listens to the expiry-date widget. A date change ignores the given date, hides the soft keyboard
 * and opens the holder's date picker. Clearing the date reports an expiry time of 0 through
 * onExpireTimeChanged.
 */
package com.cybezo.process.share

import com.cybezo.ext.utils.SystemHelper
import com.cybezo.widget.view.DateTimeSet

class SharePermissionNewActivityViewHolderInitClosure(holder: SharePermissionNewActivity.ViewHolder, permission: SharePermissionNewActivity.Permission) : DateTimeSet.OnDateTimeChangedListener {
    private val holder: SharePermissionNewActivity.ViewHolder
    private val permission: SharePermissionNewActivity.Permission

    init {
        this.holder = holder
        this.permission = permission
    }

    override fun onDateChanged(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        SystemHelper.hideSoftInput(holder.dateSet)
        holder.showDatePickerDialog(permission)
    }

    override fun onCleared() {
        holder.listener.onExpireTimeChanged(0)
    }
}
