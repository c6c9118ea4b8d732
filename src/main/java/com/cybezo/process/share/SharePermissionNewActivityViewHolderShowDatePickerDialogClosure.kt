/*
 * Date-set handler that writes the chosen date to the holder's date widget and reports an expiry
 * time to the listener.
 */
package com.cybezo.process.share

import com.cybezo.widget.datetimepicker.date.DatePickerDialog
import org.joda.time.DateTime

class SharePermissionNewActivityViewHolderShowDatePickerDialogClosure(holder: SharePermissionNewActivity.ViewHolder) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePickerDialog, year: Int, month: Int, day: Int) {
        // The picker's month is treated as zero-based, so 1 is added both for the widget and for
        // the Joda DateTime.
        holder.dateSet.setDate(year, month + 1, day)
        // the link expires at the end of the chosen day
        val momentTime = DateTime(year, month + 1, day, 23, 59)
        // The expiry is sent in seconds, not milliseconds: 23:59 on the chosen day in the default
        // time zone, divided by 1000.
        holder.listener.onExpireTimeChanged(momentTime.millis / 1000)
    }

    private val holder: SharePermissionNewActivity.ViewHolder

    init {
        this.holder = holder
    }
}
