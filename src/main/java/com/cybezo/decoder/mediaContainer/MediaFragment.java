/*
 * Plays one audio or video item described by PreviewParams in a black full-screen FrameLayout,
 * with the inflated control bar laid over the player and, for audio, a cover image over the video
 * view. onCreate reads the parameters and media type from the fragment arguments or saved state.
 * onActivityCreated then restores the last position and duration from the activity's private
 * preferences and hands the source to the view. onResume starts or pauses playback based on
 * autoPlay, onPause clears autoPlay and saves position and duration under keys built from the
 * media URI, and onDestroy releases the player.
 */
package com.cybezo.decoder.mediaContainer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.mediaContainer.media.EegeioVideoView;
import com.cybezo.decoder.mediaContainer.media.CybezoMediaController;
import com.cybezo.decoder.utils.UIHelper;

/**
 * 音视频播放
 */
public class MediaFragment extends Fragment {
    private PreviewParams previewParams;
    EegeioVideoView videoView;
    CybezoMediaController mediaController;
    /**
     * The URI string of the media, appended to "currPosition" and "duration" so each item keeps
     * its own saved values.
     */
    private String positionKey;
    private boolean autoPlay = false;//第一次进入，自动播放视频
    private ImageView audioCover;//音频的封面占位图
    private String mediaType;//音频audio,视频video

    private FrameLayout container;
    /**
     * Used to size the audio cover band; width 1080 gives a height of 607 after the int cast.
     */
    private double aspectRatio = 16d / 9d;//视频分辨率尺寸比例,


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传递过来的参数，创建fragment
        Bundle bundle = getArguments();
        // Arguments win over saved state, so the saved copy is only read when the fragment was
        // created without arguments.
        if (bundle != null) {
            previewParams = bundle.getParcelable("preview_params");
            mediaType = bundle.getString("media_type");
        } else {
            previewParams = savedInstanceState.getParcelable("preview_params");
            mediaType = savedInstanceState.getString("media_type");

        }
        // Only a fresh creation sets autoPlay; after a recreation it stays false, so onResume
        // pauses instead of starting.
        if (savedInstanceState == null)//第一次进入，自动播放视频
            autoPlay = true;
        //用于存储当前播放的音视频的id,以存放播放位置
        positionKey = previewParams.getUri().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        videoView = new EegeioVideoView(getActivity());
        container = new FrameLayout(getActivity());
        container.setBackgroundColor(0xFF000000);
        //自定义MediaController
        View mediaControlView = LayoutInflater.from(getActivity()).inflate(R.layout.controlbar_layout, null);
        mediaController = new CybezoMediaController(getActivity(), mediaControlView, previewParams.getTitle());

        videoView.setMediaController(mediaController);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        container.addView(videoView, layoutParams);

        // Only audio gets the cover, added after the video view so it draws above it and below the
        // control bar.
        if (mediaType.equals("audio")) {
            int height = (int) (UIHelper.getDisplayMetrics(getActivity()).widthPixels / aspectRatio);
            audioCover = new ImageView(getActivity());
            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams1.gravity = Gravity.CENTER;
            audioCover.setLayoutParams(layoutParams1);
            audioCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            audioCover.setImageResource(R.drawable.decoder_vector_audio);
            audioCover.setBackgroundResource(R.color.decoder_brown_preview_bg);
            container.addView(audioCover, layoutParams1);
        }

        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(mediaControlView, layoutParams2);
        // The control bar fills the container, so taps anywhere reach this listener, which hides
        // the controller only while it is showing.
        mediaControlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {    //埋下代码，可以在状态栏显示时，点击发现时隐藏MediaControlView
                if (mediaController != null && mediaController.isShowing() && videoView != null) {
                    videoView.hideController();
                }
            }
        });

        return container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restorePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        //播放视频或者暂停视频,1.音视频初次加载，2.横竖屏切换播放视频
        if (videoView != null) {
            // autoPlay is true on the first resume, but onPause sets it to false, so returning to
            // the fragment later leaves playback paused.
            if (autoPlay) //第一次进来或者恢复，保持原样
                videoView.startPlayback();
            else
                videoView.pausePlayback();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存当前播放的参数和类型
        outState.putParcelable("preview_params", previewParams);
        outState.putString("media_type", mediaType);
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停播放，保存当前播放position
        autoPlay = false;
        videoView.setAutoPlay(autoPlay);
        videoView.pausePlayback();
        if (videoView != null) {
            SharedPreferences.Editor preference = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
            // Position and duration are written as two separate keys, each followed by a
            // synchronous commit.
            preference.putInt("currPosition" + positionKey, videoView.getCurrentPosition());
            preference.commit();
            preference.putInt("duration" + positionKey, videoView.getDuration());
            preference.commit();
        }
    }


    @Override
    public void onDestroy() {
        //退出fragment前，停止播放
        videoView.releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Recomputes the cover height from the current screen width, so the band keeps the 16:9
        // proportion after rotation.
        if (mediaType.equals("audio")) {
            int height = (int) (UIHelper.getDisplayMetrics(getActivity()).widthPixels / aspectRatio);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.CENTER;
            audioCover.setLayoutParams(layoutParams);
            audioCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            audioCover.invalidate();
        }

    }


    /**
     * 恢复上次停止播放的位置
     */
    private void restorePlayback() {
        Log.d(getFragmentTag(), " =====================================>>>>>>>>>> show media");
        SharedPreferences preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        // A stored position of 0, or no stored entry, means start from the beginning; only a
        // non-zero value is passed on as a seek target.
        int position = preferences.getInt("currPosition" + positionKey, 0);
        if (position != 0)
            videoView.setSeekWhenDestroy(position);
        int duration = preferences.getInt("duration" + positionKey, 0);
        videoView.setDuration(duration);
        videoView.setAutoPlay(autoPlay);//自动播放视频
        // startsWith covers both http and https. A file URI passes its path instead, and any other
        // scheme reaches neither call, so no source is set.
        if (previewParams.getUri().getScheme().startsWith("http"))
            videoView.setMediaUri(previewParams.getUri(), mediaType);
        if (previewParams.getUri().getScheme().equals("file"))
            videoView.setMediaPath(previewParams.getUri().getPath(), mediaType);

    }

    /**
     * The simple class name, used here as the log tag.
     */
    public static String getFragmentTag() {
        return MediaFragment.class.getSimpleName();
    }
}
