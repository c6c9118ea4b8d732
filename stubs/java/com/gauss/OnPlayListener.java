// Stand-in for the Speex voice codec (com.gauss, not served): the listener of a playback.
package com.gauss;

public interface OnPlayListener {
    /** The file began to play. */
    void onPlayStarted(String path);

    /** The file played to its end (a playback ended by {@link SpeexManager#stop()} is not reported). */
    void onPlayFinished(String path);
}
