package com.cybezo.file.comments.media;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cybezo.base.framework.mvp.Presenter;
import com.cybezo.file.R;
import com.cybezo.file.fileload.VoiceFileLoadManager;
import com.cybezo.model.Comment;
import com.cybezo.net.NetworkException;
import com.gauss.OnPlayListener;
import com.gauss.SpeexManager;

public abstract class VoicePlayPresenter extends Presenter {
    protected abstract void loadVoiceFile(Comment comment, VoiceFileLoadManager.OnVoiceFileLoadListener listener);
    Comment playingComment;
    ImageView playingView;

    boolean playing = false;
    VoicePlayTask playTask;

    public void play(Comment comment, ImageView playView) {
        final Comment lastPlayComment = playingComment;
        SpeexManager.getInstance().stop();
        stopAnimation(playingView);
        stopAnimation(playView);
        playing = false;
        if ((comment).equals(lastPlayComment)) {
            playingComment = null;
            playingView = null;
            return;
        }
        playingComment = comment;
        playingView = playView;
        loadVoiceFile(comment, new VoiceLogic(comment));
    }

    private class VoiceLogic implements VoiceFileLoadManager.OnVoiceFileLoadListener {
        private Comment comment;

        public VoiceLogic(Comment comment) {
            this.comment = comment;
        }

        @Override
        public void onVoiceFileError(NetworkException e) {

        }

        @Override
        public void onVoiceFileLoaded(final Comment comment, String fileName, boolean fromCache) {
            startPlayTask(comment, fileName);
        }
    }

    public void refreshPlayingView(Comment comment, ImageView playingView) {
        if (playing) {
            if (playingView == this.playingView && !comment.equals(playingComment)) {
                stopAnimation(this.playingView);
                this.playingView = null;
            } else if (playingView != this.playingView && comment.equals(playingComment)) {
                stopAnimation(this.playingView);
                this.playingView = playingView;
                startAnimation(this.playingView);
            }
        }
    }

    final void startAnimation(ImageView iv) {
        if (iv != null) {
            iv.setImageResource(R.drawable.bg_comment_voiceplay);
            ((AnimationDrawable) iv.getDrawable()).start();
        }
    }


    final void stopAnimation(ImageView iv) {
        if (iv != null) {
            Drawable drawable = iv.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            iv.setImageResource(R.drawable.vector_voice_signal_3);
        }
    }

    public void stop2() {
        SpeexManager.getInstance().stop();
    }

    private void startPlayTask(final Comment comment, final String filePath) {
        if (comment.equals(playingComment)) {
            if (playTask != null && playTask.isAlive()) {
                playTask.interrupt();
                playTask = null;
            }
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    playTask = new VoicePlayTask(filePath);
                    playTask.start();
                }
            }, 100);
        }
    }


    private class VoicePlayTask extends Thread {

        private String filePath;

        public VoicePlayTask(String filePath) {
            this.filePath = filePath;
        }


        @Override
        public void run() {
            playing = true;
            if (!TextUtils.isEmpty(filePath)) {
                SpeexManager.getInstance().play(filePath, new OnPlayListener() {
                    @Override
                    public void onPlayFinished(String s) {
                        if (playingView != null) {
                            playingView.post(new Runnable() {
                                @Override
                                public void run() {
                                    playing = false;
                                    stopAnimation(playingView);
                                    playingComment = null;
                                    playingView = null;

                                }
                            });
                        }
                    }

                    @Override
                    public void onPlayStarted(String s) {
                        playing = true;
                        if (playingView != null) {
                            playingView.post(new Runnable() {
                                @Override
                                public void run() {
                                    startAnimation(playingView);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

}
