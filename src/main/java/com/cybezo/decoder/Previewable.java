package com.cybezo.decoder;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnPreviewStateListener;
import com.cybezo.decoder.listener.OnTouchPageListener;

public interface Previewable {
    int getPreviewType();

    void setPreviewStateListener(OnPreviewStateListener listener);

    void setTouchPageListener(OnTouchPageListener listener);

    boolean setParams(PreviewParams params);

    PreviewParams getParams();

    boolean isReleased();

    /** The view that shows the file, or null while there is none; a fragment's own view by default. */
    default View getPreviewView() {
        return this instanceof Fragment ? ((Fragment) this).getView() : null;
    }
}
