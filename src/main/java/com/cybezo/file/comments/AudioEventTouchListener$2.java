package com.cybezo.file.comments;

class AudioEventTouchListener$2 implements Runnable {
    final AudioEventTouchListener this$0;

    AudioEventTouchListener$2(AudioEventTouchListener audioEventTouchListener) {
        this.this$0 = audioEventTouchListener;
    }

    public void run() {
        this.this$0.enabled = true;
        if (this.this$0.voiceDialog != null) {
            this.this$0.voiceDialog.dismissAllowingStateLoss();
            this.this$0.voiceDialog = null;
        }
    }
}
