package com.cybezo.io.upload;

import com.cybezo.model.transfer.NewUploadRecord;

import java.util.Comparator;

class UploadHelper$6$1 implements Comparator<NewUploadRecord> {
    final UploadHelper$6 observer;

    UploadHelper$6$1(UploadHelper$6 observer) {
        this.observer = observer;
    }

    @Override
    public int compare(NewUploadRecord o1, NewUploadRecord o2) {
        return Long.valueOf(o1.getAddedTime()).compareTo(o2.getAddedTime());
    }
}
