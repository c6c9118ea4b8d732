/*
 * Deferred callback that passes the recording to onRecordFinished. The path is read from the
 * listener when run executes, while the duration was fixed at construction.
 */
package com.cybezo.file.comments;

class AudioEventTouchListenerRecordFinishedRunnable implements Runnable {
    final long val$duration;
    final AudioEventTouchListener this$0;

    AudioEventTouchListenerRecordFinishedRunnable(AudioEventTouchListener audioEventTouchListener, long j) {
        this.this$0 = audioEventTouchListener;
        this.val$duration = j;
    }

    public void run() {
        this.this$0.onRecordFinished(this.this$0.audioPath, this.val$duration);
    }
}
