package com.cybezo.decoder.mediaContainer;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cybezo.decoder.PreviewableFragment;
import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;

public abstract class BaseMediaPreViewFragment extends PreviewableFragment {

    protected ImageView thumbView;
    protected ImageView playButton;
    protected String mediaType;


    @Override
    public boolean setParams(PreviewParams params) {//显示预览按钮和图片
        super.setParams(params);
        setControlsVisible(true);
        return true;
    }

    public void setControlsVisible(boolean showControls) {
        thumbView.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * 跳入一个全屏播放的Activity
     */
    protected void openFullscreen() {
        Intent intent = new Intent(getActivity(), MediaActivity.class);
        intent.putExtra("preview_params", getParams());
        intent.putExtra("media_type", mediaType); //音频audio,视频video
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

    }

}
