package com.cybezo.widget.fragslide;

import android.support.v4.app.Fragment;

class ContainerInternalListener implements OnFragSlideInternalListener {

    final FragSlideContainerView container;

    ContainerInternalListener(FragSlideContainerView container) {
        this.container = container;
    }

    @Override
    public void onEnterSettled(boolean finished) {
        container.hideUnderlying();
    }

    @Override
    public void onExitSettled() {
        container.popTopFragment();
    }

    @Override
    public void onSlideExitStart() {
        container.peekTopFragment();
        if (container.listener != null) {
            container.listener.onSlideExitStart();
        }
    }

    @Override
    public void onSlideExitEnd() {
        if (container.listener != null) {
            container.listener.onSlideExitEnd();
        }
    }

    @Override
    public void onSlideEnterStart() {
        if (container.listener != null) {
            container.listener.onSlideEnterStart();
        }
    }

    @Override
    public void onSlideResult(boolean success) {
        if (container.listener != null) {
            container.listener.onSlideResult(success);
        }
    }

    @Override
    public void onSlideProgress(Fragment top, Fragment under, int progress) {
        if (container.listener != null) {
            container.listener.onSlideProgress(top, under, progress);
        }
    }



}
