package com.cybezo.decoder.pdf.listener;

import android.view.MotionEvent;

/** Called on a single tap that hit no link. */
public interface OnTapListener {

    /** @return whether the tap was handled */
    boolean onTap(MotionEvent e);
}
