/*
 * Resets recording state: marks the listener enabled again and, when a voice dialog exists,
 * dismisses it and clears the reference, so running it twice is harmless.
 */
package com.cybezo.file.comments;

class AudioEventTouchListenerResetRunnable implements Runnable {
    final AudioEventTouchListener this$0;

    AudioEventTouchListenerResetRunnable(AudioEventTouchListener audioEventTouchListener) {
        this.this$0 = audioEventTouchListener;
    }

    public void run() {
        this.this$0.enabled = true;
        if (this.this$0.voiceDialog != null) {
            // Allowing state loss keeps the dismiss from throwing after the fragment state has
            // been saved.
            this.this$0.voiceDialog.dismissAllowingStateLoss();
            this.this$0.voiceDialog = null;
        }
    }
}
