/*
 * Hold-to-talk voice recorder bound to a button. Pressing starts an Ogg recording into the voice
 * comment cache directory and shows a dialog. Dragging outside an enlarged touch area switches to
 * cancel mode, and dragging back resumes recording. Releasing or a system cancel ends the
 * recording through finishRecording(false), while finishRecording(true) handles a timeout end. The
 * recording reaches the subclass's onRecordFinished, through a delayed runnable, only if the state
 * was still recording, the recorder was running, some volume was captured and at least one whole
 * second passed. Package-private fields are shared with the helper timer and runnable classes.
 */
package com.cybezo.file.comments;

import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybezo.base.baseutils.CountDownTimer;
import com.cybezo.base.baseutils.SystemPermissionHelper;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.model.filecache.CybezoFileCache;
import com.gauss.SpeexManager;
import com.gauss.VolumeChange;

import java.util.Calendar;

public abstract class AudioEventTouchListener
        implements View.OnTouchListener {
    /**
     * The state goes from NO to ING on press, switches between ING and CANCEL as the finger leaves
     * or re-enters touchArea, and returns to NO in finishRecording.
     */
    private final static int RECORD_NO = 0;
    private final static int RECORD_ING = 1;
    private final static int RECORD_CANCEL = 3;
    private TextView button;
    BaseActivity activity;
    private FragmentManager fragmentManager;
    private Rect touchArea;
    private int recordState = RECORD_NO;
    private CountDownTimer countDownTimer;
    /**
     * finishRecording sets this to -1. A value from 0 to 10 makes resuming from cancel show the
     * countdown instead of the recording hint.
     */
    int countdownSeconds;
    long startTime = 0;
    VoicePlayDialog voiceDialog;
    String audioPath = null;
    /**
     * Cleared by finishRecording, so touches are ignored (onTouch returns false) while it is
     * false.
     */
    boolean enabled = true;

    public abstract void onRecordFinished(String path, long duration);

    public AudioEventTouchListener(BaseActivity activity, FragmentManager fragmentManager, TextView button) {
        this.button = button;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.button.setOnTouchListener(this);

        // The countdown lasts 60000 ms in total and ticks every 1000 ms.
        countDownTimer = new AudioEventTouchListenerRecordCountDown(this, 60000L, 1000L);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!enabled) {
            return false;
        }
        // Computed lazily on the first touch and then cached, so later size changes of the button
        // are not reflected.
        if (touchArea == null) {
            touchArea = new Rect();
            button.getLocalVisibleRect(touchArea);

            // Allow the finger to drift a little above and below the button
            int messageViewHeight = SystemHelper.dpToPx(activity, 60);
            // Example: 60dp at density 2 is 120px, so a button spanning 0..100px accepts y values
            // from -120 to 220.
            touchArea.top -= messageViewHeight;
            touchArea.bottom += messageViewHeight;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN means Android delivers no further events of this
                // gesture to the listener.
                if (!SystemPermissionHelper.checkRecordPermission(activity)) {
                    return false;
                }

                recordState = RECORD_ING;
                button.setSelected(true);
                button.setText(R.string.loosen_speek_finish);

                // The file is named by the current time in milliseconds, so each press writes a
                // new file.
                audioPath = CybezoFileCache.getVoiceCommentDir() + "/" + Calendar.getInstance().getTimeInMillis() + ".ogg";
                this.voiceDialog = VoicePlayDialog.show(fragmentManager);
                startTime = System.currentTimeMillis();
                countDownTimer.start();
                SpeexManager.getInstance().startRecord(audioPath);
                break;
            case MotionEvent.ACTION_MOVE:
                // Event coordinates are view-relative, matching the local visible rect.
                if (!touchArea.contains((int) event.getX(), (int) event.getY())) {
                    if (recordState == RECORD_ING) {
                        recordState = RECORD_CANCEL;
                        if (voiceDialog != null) {
                            voiceDialog.showCancelHint();
                            button.setSelected(true);
                            button.setText(R.string.record_loosen_cancel);
                        }
                    }
                } else {
                    if (recordState == RECORD_CANCEL) {
                        recordState = RECORD_ING;
                        if (voiceDialog != null) {
                            // Resuming during the last 10 seconds restores the countdown display
                            // instead of the plain hint.
                            if ((countdownSeconds >= 0) && (countdownSeconds <= 10)) {
                                voiceDialog.showCountDown(countdownSeconds, true);
                            } else {
                                voiceDialog.showRecordingHint();
                            }
                            button.setSelected(true);
                            button.setText(R.string.loosen_speek_finish);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                finishRecording(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A system cancel is forced into the cancel state, so finishRecording delivers
                // nothing.
                recordState = RECORD_CANCEL;
                finishRecording(false);
                break;
        }

        return true;
    }

    /**
     * On timeout the dialog stays open and a cancel state is turned back into recording, so a
     * timed-out gesture still delivers its audio. Otherwise the dialog is dismissed at once.
     */
    final void finishRecording(boolean timeout) {
        countDownTimer.cancel();
        button.setSelected(false);
        button.setText(R.string.press_speek);
        countdownSeconds = -1;
        enabled = false;
        if (timeout) {
            if (recordState == RECORD_CANCEL) {
                recordState = RECORD_ING;
            }
        } else if (voiceDialog != null) {
            voiceDialog.dismissAllowingStateLoss();
            voiceDialog = null;
        }
        button.postDelayed(new AudioEventTouchListenerResetRunnable(this), timeout ? 1000 : 800);
        boolean isRecording = SpeexManager.getInstance().isRecording();
        // The state is copied before being reset, because the delivery decision below depends on
        // it.
        int types = recordState;
        recordState = RECORD_NO;
        SpeexManager.getInstance().stopRecord();
        if (types == RECORD_ING) {
            if ((isRecording) && (VolumeChange.getInstance().getVolume() != 0)) {
                // Whole seconds, rounded down. For example, 2500 ms gives 2 and is delivered,
                // while 900 ms gives 0 and shows the too-short toast.
                long duration = (System.currentTimeMillis() - startTime) / 1000;
                if (duration >= 1) {
                    button.postDelayed(new AudioEventTouchListenerRecordFinishedRunnable(this, duration), timeout ? 1000 : 300);
                    // Returns early, so startTime is not reset on the delivery path.
                    return;
                } else {
                    MessageToast.showByType(AudioEventTouchListener.this.activity, activity.getString(R.string.button_press_too_short),
                            ToastType.error);
                }

            } else {
                SpeexManager.getInstance().stopRecord();
                // No volume was captured, most likely the record permission is missing
                if (VolumeChange.getInstance().getVolume() == 0) {
                    showPermissionDialog();
                }
            }
        }
        startTime = 0;
    }

    /**
     * The dialog cannot be cancelled and is shown under the tag "alertAudioPermission" on the
     * activity's fragment manager.
     */
    private void showPermissionDialog() {
        DialogBuilder.builder()
                .setTitle(activity.getString(R.string.record_fail))
                .setSubTitle(activity.getString(R.string.please_open_record_right_by_ways))
                .setType(DialogBuilder.ALERT_TYPE.ERROR)
                .setOkText(activity.getString(R.string.know))
                .setCancelAble(false)
                .setContentHolder(new AudioEventTouchListenerPermissionTipsContent(this, activity).addAttachStateListener(new AudioEventTouchListenerPermissionTipsBinder(this)))
                .build()
                .show(activity.getSupportFragmentManager(), "alertAudioPermission");
    }
}
