/*
 * Counts down a voice recording. Each tick stores the remaining whole seconds on the listener;
 * from ten seconds down it shows that number in the voice dialog and vibrates when it is exactly
 * ten. When time runs out, it shows the maximum-time hint and then finishes the recording.
 */
package com.cybezo.file.comments;

import com.cybezo.base.baseutils.CountDownTimer;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;

class AudioEventTouchListenerRecordCountDown extends CountDownTimer {
    final AudioEventTouchListener this$0;

    AudioEventTouchListenerRecordCountDown(AudioEventTouchListener audioEventTouchListener, long j, long j2) {
        super(j, j2);
        this.this$0 = audioEventTouchListener;
    }

    @Override
    public void onTick(long j) {
        // Rounds to the nearest second: 9600 ms gives 10, 10400 ms also gives 10, and 10600 ms
        // gives 11.
        this.this$0.countdownSeconds = Math.round(((float) j) / 1000.0f);
        AppDebug.debug("AudioEventTouchListener", "倒计时:" + this.this$0.countdownSeconds);
        AppDebug.debug("AudioEventTouchListener", "倒计时剩余mill:" + j);
        // Ticks above ten seconds only update countdownSeconds.
        if (((long) this.this$0.countdownSeconds) <= 10) {
            if (((long) this.this$0.countdownSeconds) == 10) {
                SystemHelper.vibrate(this.this$0.activity, 150);
            }
            this.this$0.voiceDialog.showCountDown(this.this$0.countdownSeconds, false);
        }
    }

    @Override
    public void onFinish() {
        this.this$0.voiceDialog.showMaxTimeHint();
        this.this$0.finishRecording(true);
        // Logs the real elapsed time since startTime, which can differ from the timer's own total.
        AppDebug.debug("AudioEventTouchListener", "结束时真实时间差:" + (System.currentTimeMillis() - this.this$0.startTime));
    }
}
