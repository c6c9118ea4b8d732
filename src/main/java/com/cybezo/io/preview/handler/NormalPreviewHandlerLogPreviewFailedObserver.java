/*
 * Observer for the preview-failed log request. A failed log call only prints its stack trace and
 * never reaches the preview flow.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.ext.SimpleObserver;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class NormalPreviewHandlerLogPreviewFailedObserver extends SimpleObserver<Boolean> {
    final NormalPreviewHandlerDownloadObserver outer;

    NormalPreviewHandlerLogPreviewFailedObserver(NormalPreviewHandlerDownloadObserver outer) {
        this.outer = outer;
    }

    @Override
    public void onError(Throwable e) {
        ThrowableExtension.printStackTrace(e);
    }
}
