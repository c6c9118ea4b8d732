// Stand-in for the Speex voice codec (com.gauss, not served): the level of the sound the microphone
// delivered during the current (or last) recording.
package com.gauss;

public class VolumeChange {
    private static final VolumeChange instance = new VolumeChange();

    private volatile int volume;

    public static VolumeChange getInstance() {
        return instance;
    }

    /** The level, in dB over one 16-bit step, of the last frame recorded; 0 when nothing was heard. */
    public int getVolume() {
        return volume;
    }

    void setVolume(int volume) {
        this.volume = volume;
    }
}
