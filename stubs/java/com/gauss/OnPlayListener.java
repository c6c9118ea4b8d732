// Stand-in for the Speex voice codec (com.gauss, not served): the listener of a playback.
package com.gauss;

public interface OnPlayListener {
    void onPlayStarted(String path);

    void onPlayFinished(String path);
}
