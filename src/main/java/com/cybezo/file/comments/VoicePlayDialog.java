package com.cybezo.file.comments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.file.R;
import com.gauss.VolumeChange;

public class VoicePlayDialog extends DialogFragment {
    private static final String TAG = "VoicePlayDialog";
    private static final int STATE_RECORDING = 0;
    private static final int STATE_CANCEL = 1;
    private static final int STATE_COUNTDOWN = 2;
    private static final int STATE_MAX_TIME = 3;
    private static final long VOLUME_INTERVAL = 100L;

    private int state = STATE_RECORDING;
    private int countdownSeconds;
    private ImageView iconView;
    private ImageView volumeView;
    private TextView countdownView;
    private TextView hintView;

    private final Runnable volumeUpdater = new Runnable() {
        @Override
        public void run() {
            if (volumeView != null) {
                volumeView.setImageLevel(VolumeChange.getInstance().getVolume());
                volumeView.postDelayed(this, VOLUME_INTERVAL);
            }
        }
    };

    public static VoicePlayDialog show(FragmentManager fragmentManager) {
        VoicePlayDialog dialog = new VoicePlayDialog();
        fragmentManager.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
        }
        View root = inflater.inflate(R.layout.dialog_voice_record, container, false);
        iconView = (ImageView) root.findViewById(R.id.voice_record_icon);
        volumeView = (ImageView) root.findViewById(R.id.voice_record_volume);
        countdownView = (TextView) root.findViewById(R.id.voice_record_countdown);
        hintView = (TextView) root.findViewById(R.id.voice_record_hint);
        applyState();
        volumeView.post(volumeUpdater);
        return root;
    }

    @Override
    public void onDestroyView() {
        if (volumeView != null) {
            volumeView.removeCallbacks(volumeUpdater);
        }
        iconView = null;
        volumeView = null;
        countdownView = null;
        hintView = null;
        super.onDestroyView();
    }

    public void showRecordingHint() {
        state = STATE_RECORDING;
        applyState();
    }

    public void showCancelHint() {
        state = STATE_CANCEL;
        applyState();
    }

    public void showCountDown(int seconds, boolean back) {
        countdownSeconds = seconds;
        if (state == STATE_CANCEL && !back) {
            return;
        }
        state = STATE_COUNTDOWN;
        applyState();
    }

    public void showMaxTimeHint() {
        state = STATE_MAX_TIME;
        applyState();
    }

    private void applyState() {
        if (hintView == null) {
            return;
        }
        switch (state) {
            case STATE_CANCEL:
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.vector_record_cancel);
                volumeView.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);
                hintView.setText(R.string.record_loosen_cancel);
                hintView.setSelected(true);
                break;
            case STATE_COUNTDOWN:
                iconView.setVisibility(View.GONE);
                volumeView.setVisibility(View.GONE);
                countdownView.setVisibility(View.VISIBLE);
                countdownView.setText(String.valueOf(countdownSeconds));
                hintView.setText(R.string.record_slide_up_cancel);
                hintView.setSelected(false);
                break;
            case STATE_MAX_TIME:
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.vector_record_too_long);
                volumeView.setVisibility(View.GONE);
                countdownView.setVisibility(View.GONE);
                hintView.setText(R.string.record_max_time_reached);
                hintView.setSelected(false);
                break;
            default:
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(R.drawable.vector_record_microphone);
                volumeView.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
                hintView.setText(R.string.record_slide_up_cancel);
                hintView.setSelected(false);
                break;
        }
    }
}
