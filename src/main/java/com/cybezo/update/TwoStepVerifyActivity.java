/*
 * Holds the user on a two-step-verification prompt. While it lives, the global allowPopWindow flag
 * stays false; onDestroy restores it. The isIn24Use extra picks between cancelable advisory tips
 * and forced tips. onResume rebuilds the dialog when needRefresh is set, or re-shows the loading
 * indicator while a status check is running. checkTwoStepStatus swaps the dialog for that
 * indicator and posts a submitter 300 ms later. The back key does nothing.
 */
package com.cybezo.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.base.BaseDialog;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.model.config.CybezoConfiguration;
import com.cybezo.msg.R;

import lanronia.execute.process.BaseProcessable;

public class TwoStepVerifyActivity extends BaseActivity {

    boolean isIn24Use = false;
    /**
     * Starts true so the first onResume shows the dialog; onNewIntent sets it again when the mode
     * changes.
     */
    boolean needRefresh = true;
    /**
     * Set by checkTwoStepStatus so later resumes re-show the loading indicator instead of the
     * prompt.
     */
    boolean confirmingStatus = false;

    @Override
    public String getPageName() {
        return TwoStepVerifyActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CybezoConfiguration.allowPopWindow = false;//防止弹出其他窗口
        isIn24Use = getIntent().getBooleanExtra("isIn24Use", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean newIsIn24Use = intent.getBooleanExtra("isIn24Use", false);
        // An intent with the same mode is ignored, and the activity keeps its earlier intent.
        if (isIn24Use != newIsIn24Use) {
            setIntent(intent);
            isIn24Use = newIsIn24Use;
            needRefresh = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CybezoConfiguration.allowPopWindow = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            showTwoStepVerifyDialog();
        } else if (confirmingStatus) {
            // A new non-cancelable loading dialog is built on each such resume.
            LoadingBuilder.builder().content(getString(R.string.confirming_two_step_verify_status)).cancelable(false).build().show(getSupportFragmentManager());
        }
        // Cleared after every resume so returning to the screen does not rebuild the prompt.
        needRefresh = false;
    }

    final void showTwoStepVerifyDialog() {
        // Removes any earlier dialog with the same tag, so only one prompt is ever shown.
        dismissTwoStepDialog();
        String context = isIn24Use ? getString(R.string.need_open_two_step_verify_tips) : getString(R.string.force_open_two_step_verify_tips);
        // The "know" label comes from a different R class than the other strings.
        String buttonTxt = isIn24Use ? getString(com.cybezo.nwafu.R.string.know) : getString(R.string.has_been_open);
        DialogBuilder dialog = DialogBuilder.builder()
                .setTitle(getString(R.string.tips))
                .setCancelText(buttonTxt)
                .setCancelAble(isIn24Use).setActionButtonClick(new TwoStepVerifyActivityDialogButtonListener(this))
                .setContentHolder(new DialogContent.TextTips(this).setText(context))
                .build();
        dialog.show(getSupportFragmentManager(), "two_step_verification_dialog");
    }

    private void dismissTwoStepDialog() {
        BaseDialog dialog = DialogBuilder.find(getSupportFragmentManager(), "two_step_verification_dialog");
        if (dialog != null) {
            try {
                // Clearing the dismiss listener first keeps this dismissal from running that
                // dialog's own dismiss handling. Any failure is printed and ignored.
                dialog.setDismissListener((DialogInterface.OnDismissListener) null);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void checkTwoStepStatus() {
        dismissTwoStepDialog();
        confirmingStatus = true;
        LoadingBuilder.builder().content(getString(R.string.confirming_two_step_verify_status)).cancelable(false).build().show(getSupportFragmentManager());
        // The submitter runs on the UI thread 300 ms after the loading indicator appears.
        runOnUiThreadDelayed(new TwoStepVerifyActivityCheckSubmitter(this), 300L);
    }

    /**
     * Built during construction with this activity, so it exists before onCreate runs.
     */
    BaseProcessable twoStepCheckProcess = new TwoStepVerifyActivityStatusCheckProcess(this);

    final void exitActivity() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Left empty so back is swallowed; the screen closes only through exitActivity or other finish
     * calls.
     */
    @Override
    public void onBackPressed() {

    }
}
