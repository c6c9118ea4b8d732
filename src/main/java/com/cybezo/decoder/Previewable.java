/*
 * Defines a preview page: callers read its type, attach state and touch listeners, pass in
 * PreviewParams, and check whether the page has been released.
 */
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

    /**
     * Only a Fragment implementation has a view to return; any other implementation gets null
     * unless it overrides this method.
     */
    default View getPreviewView() {
        return this instanceof Fragment ? ((Fragment) this).getView() : null;
    }
}
