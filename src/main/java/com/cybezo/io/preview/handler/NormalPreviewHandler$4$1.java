package com.cybezo.io.preview.handler;

import com.cybezo.ext.SimpleObserver;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class NormalPreviewHandler$4$1 extends SimpleObserver<Boolean> {
    final NormalPreviewHandler$4 outer;

    NormalPreviewHandler$4$1(NormalPreviewHandler$4 outer) {
        this.outer = outer;
    }

    @Override
    public void onError(Throwable e) {
        ThrowableExtension.printStackTrace(e);
    }
}
