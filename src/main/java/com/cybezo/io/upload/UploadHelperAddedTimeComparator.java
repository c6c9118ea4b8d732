/*
 * Orders upload records by added time, oldest first. Equal times compare as 0, so their relative
 * order depends on the sort that uses this comparator.
 */
package com.cybezo.io.upload;

import com.cybezo.model.transfer.NewUploadRecord;

import java.util.Comparator;

class UploadHelperAddedTimeComparator implements Comparator<NewUploadRecord> {
    final UploadHelperRecordsRestorer observer;

    UploadHelperAddedTimeComparator(UploadHelperRecordsRestorer observer) {
        this.observer = observer;
    }

    @Override
    public int compare(NewUploadRecord o1, NewUploadRecord o2) {
        return Long.valueOf(o1.getAddedTime()).compareTo(o2.getAddedTime());
    }
}
