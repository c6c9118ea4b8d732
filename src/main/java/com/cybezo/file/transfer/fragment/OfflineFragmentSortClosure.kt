/*
 * Orders offline records by addedTime, oldest first, through the base Sort class.
 */
package com.cybezo.file.transfer.fragment

import com.cybezo.model.sort.Sort
import com.cybezo.model.transfer.NewOfflineRecord

/**
 * @description 离线记录排序规则
 */
class OfflineFragmentSortClosure : Sort<Any>() {
    override fun compare(obj1: Any, obj2: Any): Int {
            // Both arguments are cast directly, so any element that is not a NewOfflineRecord
            // throws ClassCastException.
            return compareRecords(obj1 as NewOfflineRecord, obj2 as NewOfflineRecord)
    }

    override fun getTime(record: Any): Long {
        return getRecordTime(record as NewOfflineRecord)
    }

    fun compareRecords(lRecord: NewOfflineRecord, rRecord: NewOfflineRecord): Int {
        // Ascending order is requested from the inherited compareTime.
        return compareTime(lRecord, rRecord, Sort.Order.asc)
    }

    protected fun getRecordTime(record: NewOfflineRecord): Long {
        return record.addedTime
    }

}
