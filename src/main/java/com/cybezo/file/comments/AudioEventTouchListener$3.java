package com.cybezo.file.comments;

class AudioEventTouchListener$3 implements Runnable {
    final long val$duration;
    final AudioEventTouchListener this$0;

    AudioEventTouchListener$3(AudioEventTouchListener audioEventTouchListener, long j) {
        this.this$0 = audioEventTouchListener;
        this.val$duration = j;
    }

    public void run() {
        this.this$0.onRecordFinished(this.this$0.audioPath, this.val$duration);
    }
}
