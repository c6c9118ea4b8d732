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

    /** Plays, or plays as soon as the media is prepared. */
    public void startPlayback() {
        start();
    }

    public void pausePlayback() {
        pause();
    }

    /** Whether playback starts by itself once the media is prepared. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** The position (ms) to resume from once the media is prepared. */
    public void setSeekWhenDestroy(int position) {
        seekWhenPrepared = position;
    }

    /** The duration (ms) known from an earlier playback, reported until the player knows it. */
    public void setDuration(int duration) {
        knownDuration = duration;
    }

    @Override
    public int getDuration() {
        int duration = super.getDuration();
        return duration > 0 ? duration : knownDuration;
    }

    public void releasePlayer() {
        stopPlayback();
    }

    /** Streams {@code uri}; {@code mediaType} is "audio" or "video". */
    public void setMediaUri(Uri uri, String mediaType) {
        setVideoURI(uri);
    }

    /** Plays the local file at {@code path}; {@code mediaType} is "audio" or "video". */
    public void setMediaPath(String path, String mediaType) {
        setVideoPath(path);
    }
}
