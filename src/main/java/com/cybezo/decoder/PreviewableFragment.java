/*
 * Base Fragment for preview pages that holds the listeners, the current PreviewParams and a
 * release flag; subclasses override setParams and getPreviewType to render their own content. The
 * default type is 1, and the view is exposed only once params have been set.
 */
package com.cybezo.decoder;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnPreviewStateListener;
import com.cybezo.decoder.listener.OnTouchPageListener;

public abstract class PreviewableFragment extends Fragment implements Previewable {


    public OnPreviewStateListener previewStateListener;
    public OnTouchPageListener touchPageListener;
    protected PreviewParams params;

    @Override
    public void setPreviewStateListener(OnPreviewStateListener listener) {
        previewStateListener = listener;
    }

    @Override
    public void setTouchPageListener(OnTouchPageListener listener) {
        touchPageListener = listener;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    /**
     * Volatile, so a release flagged on one thread is seen by isReleased on another.
     */
    private volatile boolean released = false;

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public boolean setParams(PreviewParams params) {
        this.params = params;
        return true;
    }

    public String getTitle() {
        // Requires setParams to have been called first; with params still null this throws a
        // NullPointerException.
        return params.getTitle();
    }

    @Override
    public PreviewParams getParams() {
        return params;
    }

    @Override
    public View getPreviewView() {
        // Returns null until params are set, even if the fragment's view already exists.
        return params != null ? getView() : null;
    }

    @Override
    public int getPreviewType() {
        return 1;
    }

}
