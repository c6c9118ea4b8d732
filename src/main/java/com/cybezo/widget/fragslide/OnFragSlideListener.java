package com.cybezo.widget.fragslide;

import android.support.v4.app.Fragment;

public interface OnFragSlideListener {
    void onSlideExitStart();

    void onSlideProgress(Fragment top, Fragment under, int progress);

    void onSlideResult(boolean exit);

    void onSlideExitEnd();

    /**
     * called when a new fragment is going to be displayed.
     */
    void onSlideEnterStart();
}
