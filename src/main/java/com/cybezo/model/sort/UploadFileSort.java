/*
 * Orders upload records by a state rank, then by the base Sort set up for time ascending, and
 * finally by file name ascending. inqueueTime, fileName and total feed the base getters, with 0 or
 * "" for a null record or name.
 */
package com.cybezo.model.sort;

import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.transfer.UploadState;

public class UploadFileSort extends Sort<NewUploadRecord> {

    public UploadFileSort() {
        super(Type.time, Order.asc);
    }

    @Override
    public int compare(NewUploadRecord o1, NewUploadRecord o2) {
        int result = 0;
        if (o1 != null && o2 != null) {
            result = Integer.compare(stateRank(o1.getState()), stateRank(o2.getState()));
        }
        if (result == 0) {
            result = super.compare(o1, o2);
        }
        if (result == 0) {
            result = compareName(o1, o2, Order.asc);
        }
        return result;
    }

    private int stateRank(UploadState state) {
        // Rank 0 goes to update and ready_for_upload, rising to 4 for failed. Null and every other
        // state share rank 5 and sort last. A paused record (3) therefore comes before a failed
        // one (4) whatever their times.
        if (state == null) {
            return 5;
        }
        switch (state) {
            case update:
            case ready_for_upload:
                return 0;
            case wait:
                return 1;
            case wait_for_net:
                return 2;
            case paused:
                return 3;
            case failed:
                return 4;
            default:
                return 5;
        }
    }

    @Override
    protected String getName(NewUploadRecord obj) {
        return obj == null ? "" : obj.fileName == null ? "" : obj.fileName;
    }

    @Override
    protected long getTime(NewUploadRecord obj) {
        return obj == null ? 0 : obj.inqueueTime;
    }

    @Override
    protected long getSize(NewUploadRecord obj) {
        return obj == null ? 0 : obj.total;
    }
}
