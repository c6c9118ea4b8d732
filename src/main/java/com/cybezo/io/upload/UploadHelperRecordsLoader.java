/*
 * Reads every stored NewUploadRecord through the CoreData DAO when subscribed and emits the whole
 * list as one onNext. Any exception from the query goes to onError instead, and no onComplete
 * follows the list.
 */
package com.cybezo.io.upload;

import com.zenverel.core.CoreData;
import com.cybezo.model.transfer.NewUploadRecord;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

class UploadHelperRecordsLoader implements ObservableOnSubscribe<List<NewUploadRecord>> {
    final UploadHelper helper;

    UploadHelperRecordsLoader(UploadHelper helper) {
        this.helper = helper;
    }

    @Override
    public void subscribe(ObservableEmitter<List<NewUploadRecord>> e) throws Exception {
        try {
            // The query runs on the thread that subscribes, so the scheduler the caller picks
            // decides where the database read happens.
            e.onNext(CoreData.getInstance().dao(NewUploadRecord.class).queryAll());
        } catch (Exception ex) {
            e.onError(ex);
        }
    }
}
