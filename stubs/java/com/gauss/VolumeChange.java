// Stand-in for the Speex voice codec (com.gauss, not served): the level of the sound the microphone
// delivered during the current (or last) recording.
package com.gauss;

public class VolumeChange {
    private static final VolumeChange instance = new VolumeChange();

    private volatile int volume;

    public static VolumeChange getInstance() {
        return instance;
    }

    public int getVolume() {
        return volume;
    }

    void setVolume(int volume) {
        this.volume = volume;
    }
}
