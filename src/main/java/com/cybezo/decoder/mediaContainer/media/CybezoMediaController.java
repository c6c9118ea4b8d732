package com.cybezo.decoder.mediaContainer.media;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;

public class CybezoMediaController extends MediaController {

    /**
     * @param controlView the view laid over the player: a touch on it while the controller is
     *                    hidden shows the controller (its click listener, the caller's, hides it)
     * @param title       the file's name, used as the controller's content description
     */
    public CybezoMediaController(Context context, View controlView, String title) {
        super(context);
        setContentDescription(title);
        if (controlView != null) {
            controlView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isShowing()) {
                        show();
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
