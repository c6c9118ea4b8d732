package com.cybezo.decoder.mediaContainer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.utils.UIHelper;

public class AudioPreviewFragment extends BaseMediaPreViewFragment {
    private double aspectRatio = 16.0d / 9.0d;//视频分辨率尺寸比例,

    @Override
    public boolean setParams(PreviewParams params) {
        mediaType = "audio";
        return super.setParams(params);
    }

    @Override
    public void setControlsVisible(boolean showControls) {
        super.setControlsVisible(showControls);
        //目前的比例16：9
        int height = (int) (UIHelper.getDisplayMetrics(getActivity()).widthPixels / aspectRatio);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.gravity = Gravity.CENTER;
        thumbView.setLayoutParams(layoutParams);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        thumbView.setImageResource(R.drawable.decoder_vector_audio);
        thumbView.setBackgroundResource(R.color.decoder_brown_preview_bg);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout previewView = (FrameLayout) LayoutInflater.from(getActivity()).inflate(R.layout.decoder_layout_media_preview_fragment, null);
        previewView.setBackgroundColor(0xFF000000);
        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (touchPageListener != null) {
                    touchPageListener.onPageClicked(view);
                }
            }
        });
        thumbView = (ImageView) previewView.findViewById(R.id.iv_thumb_img);
        playButton = (ImageView) previewView.findViewById(R.id.iv_start_play);
        playButton.setBackgroundResource(R.drawable.decoder_video_circle);
        playButton.setImageResource(R.drawable.decoder_vector_video_triangle);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullscreen();
            }
        });
        return previewView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //横竖屏切换重新设置图片大小
        if (thumbView.getVisibility() == View.VISIBLE) {
            int height = (int) (UIHelper.getDisplayMetrics(getActivity()).widthPixels / aspectRatio);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            layoutParams.gravity = Gravity.CENTER;
            thumbView.setLayoutParams(layoutParams);
            thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            thumbView.invalidate();
        }
    }
}
