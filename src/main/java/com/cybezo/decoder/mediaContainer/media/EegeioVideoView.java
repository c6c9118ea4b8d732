/*
 * VideoView that remembers its controller, an autoplay flag, a pending seek and a fallback
 * duration. The prepared listener applies the pending seek and then starts playback if autoplay is
 * set. So setSeekWhenDestroy and setAutoPlay must be called before the media is prepared to take
 * effect on that load.
 */
package com.cybezo.decoder.mediaContainer.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

public class EegeioVideoView extends VideoView {

    private MediaController controller;
    private boolean autoPlay;
    private int seekWhenPrepared;
    private int knownDuration;

    public EegeioVideoView(Context context) {
        super(context);
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (seekWhenPrepared > 0) {
                    seekTo(seekWhenPrepared);
                    // Cleared after use, so a later prepare of the same view does not jump back to
                    // this position.
                    seekWhenPrepared = 0;
                }
                if (autoPlay) {
                    start();
                }
            }
        });
    }

    @Override
    public void setMediaController(MediaController controller) {
        this.controller = controller;
        super.setMediaController(controller);
    }

    public void hideController() {
        if (controller != null) {
            controller.hide();
        }
    }

    public void startPlayback() {
        start();
    }

    public void pausePlayback() {
        pause();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSeekWhenDestroy(int position) {
        seekWhenPrepared = position;
    }

    public void setDuration(int duration) {
        knownDuration = duration;
    }

    @Override
    public int getDuration() {
        int duration = super.getDuration();
        // When the player reports no positive length, as before it is prepared, the value from
        // setDuration is returned instead; that value is 0 if it was never set.
        return duration > 0 ? duration : knownDuration;
    }

    public void releasePlayer() {
        stopPlayback();
    }

    public void setMediaUri(Uri uri, String mediaType) {
        setVideoURI(uri);
    }

    public void setMediaPath(String path, String mediaType) {
        setVideoPath(path);
    }
}
