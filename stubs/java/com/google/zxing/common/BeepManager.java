// Stand-in for the barcode-scanner module's com.google.zxing.common.BeepManager (beeps when a code is read): it plays a short tone with ToneGenerator when the ringer is on.
package com.google.zxing.common;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays a 150 ms ToneGenerator beep only after updatePrefs has found the ringer in normal mode or
 * no AudioManager at all; it never vibrates, and once release has run, updatePrefs does nothing.
 */
public final class BeepManager {

    private static final int BEEP_DURATION_MS = 150;

    private final Activity activity;
    private ToneGenerator toneGenerator;
    private boolean playBeep;
    private boolean released;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public synchronized void updatePrefs() {
        if (released) {
            return;
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        playBeep = audioManager == null || audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (playBeep && toneGenerator == null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
        }
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (playBeep && toneGenerator != null) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
        }
    }

    public synchronized void close() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    public synchronized void release() {
        close();
        released = true;
    }
}
