/*
 * Callback receiving a tap's MotionEvent and returning a boolean result.
 */
package com.cybezo.decoder.pdf.listener;

import android.view.MotionEvent;

public interface OnTapListener {

    boolean onTap(MotionEvent e);
}
