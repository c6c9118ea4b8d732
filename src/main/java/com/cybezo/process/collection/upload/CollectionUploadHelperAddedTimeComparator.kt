/*
 * Orders collection upload records by addedTime, oldest first; the recover observer sorts the
 * shared record list with it.
 */
package com.cybezo.process.collection.upload

import com.cybezo.model.transfer.CollectionUploadRecord

internal object CollectionUploadHelperAddedTimeComparator : Comparator<CollectionUploadRecord> {
    override fun compare(o1: CollectionUploadRecord, o2: CollectionUploadRecord)
            = compareByAddedTime(o1, o2)

    /**
     * Three-way comparison of the two times; for example, times 5 and 9 give -1, so the record
     * added at 5 sorts first.
     */
    fun compareByAddedTime(record1: CollectionUploadRecord, record2: CollectionUploadRecord): Int {
        val time1 = record1.addedTime
        val time2 = record2.addedTime
        return when {
            time1 < time2 -> -1
            time1 == time2 -> 0
            else -> 1
        }
    }
}
