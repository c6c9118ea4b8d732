/*
 * Standard media controller whose title becomes its content description. When given a control
 * view, it pops up on the first touch of that view while hidden.
 */
package com.cybezo.decoder.mediaContainer.media;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

public class CybezoMediaController extends MediaController {

    public CybezoMediaController(Context context, View controlView, String title) {
        super(context);
        setContentDescription(title);
        if (controlView != null) {
            controlView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isShowing()) {
                        show();
                        // Consuming the down event that opens the controller keeps the view from
                        // also acting on it; every other event returns false and passes on.
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
