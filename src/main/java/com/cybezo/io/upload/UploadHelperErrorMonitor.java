/*
 * Transfer manager monitor listener that wraps each reported error and its message in a
 * WrappedUploadException. It logs one wrapper under the UploadHelper tag and reports a second one.
 */
package com.cybezo.io.upload;

import com.cybezo.ext.log.Witness;
import com.cybezo.ext.log.model.ThrowableModel;
import com.cybezo.io.upload.exception.WrappedUploadException;
import com.bravilia.transfermanager.monitor.MonitorListener;

class UploadHelperErrorMonitor implements MonitorListener {
    final UploadHelper helper;

    UploadHelperErrorMonitor(UploadHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onError(Exception exception, String msg) {
        Witness.log(ThrowableModel.create("UploadHelper", new WrappedUploadException(msg, exception)));
        Witness.report(new WrappedUploadException(msg, exception));
    }
}
