/*
 * Activity shown as a dialog that presents an UpdateResponse from the intent: the new version, the
 * formatted download size and the update log. The "canBeCanceled" extra, which defaults to true,
 * chooses between two layouts. One shows the ignore-version row and a "not now" button. The other
 * hides both and blocks the back key and outside touches. Click handling is delegated to listener
 * classes that receive this instance. pendingAction is run when request 222 returns RESULT_OK.
 * Every finish skips the transition animation.
 */
package com.cybezo.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.UpdateResponse;
import com.cybezo.msg.R;
import com.cybezo.settings.about.AboutActivity;
import com.cybezo.widget.view.FitHeightScrollView;

public class NewVersionDialog extends BaseActivity {
    protected FitHeightScrollView scroller;
    protected TextView latestVersionView;
    protected TextView targetSizeView;
    protected TextView cancelButton;
    protected TextView okButton;
    protected TextView updateContentView;
    protected TextView ignoreVersionView;
    protected TextView titleView;
    protected CheckBox ignoreCheckBox;
    /**
     * Must arrive as the "updateResponse" extra: its fields are read straight away in onCreate, so
     * a missing extra fails there.
     */
    protected UpdateResponse updateResponse;
    /**
     * Deferred work run only from onActivityResult; it stays null unless something assigns it.
     */
    Runnable pendingAction;
    protected boolean canBeCanceled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // messagebox is the outer dialog frame; updatecontent is inflated without a parent and
        // inserted into its dialog_content frame before setContentView.
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.messagebox, null);
        LinearLayout updateLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.updatecontent, null);
        FrameLayout dialogContent = (FrameLayout) contentView.findViewById(R.id.dialog_content);
        dialogContent.addView(updateLayout);
        setContentView(contentView);
        updateResponse = (UpdateResponse) getIntent().getSerializableExtra("updateResponse");
        canBeCanceled = getIntent().getBooleanExtra("canBeCanceled", true);
        scroller = (FitHeightScrollView) findViewById(R.id.scroller);
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText(getString(R.string.update_find_new_version));

        latestVersionView = (TextView) findViewById(R.id.latest_version);
        latestVersionView.setText(updateResponse.new_version);

        targetSizeView = (TextView) findViewById(R.id.target_size);
        // Long.valueOf turns target_size into a long byte count for formatFileSize to render as a
        // readable size.
        targetSizeView.setText(SystemHelper.formatFileSize(Long.valueOf(updateResponse.target_size).longValue()));

        updateContentView = (TextView) findViewById(R.id.update_content);
        updateContentView.setText(updateResponse.update_log);

        cancelButton = (TextView) findViewById(R.id.cancel_button);
        if (canBeCanceled) {
            // The checkbox and its label are looked up only in the cancelable branch, so
            // ignoreCheckBox and ignoreVersionView stay null otherwise.
            ignoreCheckBox = (CheckBox) findViewById(R.id.ignore_current_version);
            ignoreVersionView=(TextView)findViewById(R.id.tv_ignore_current_version);
            ignoreVersionView.setOnClickListener(new NewVersionDialogIgnoreToggleListener(this));
            cancelButton.setText(getString(R.string.update_temporarily_not_update));
            cancelButton.setOnClickListener(new NewVersionDialogCancelListener(this));
        } else {
            if (cancelButton != null) {
                cancelButton.setVisibility(View.GONE);
            }
            // Hides the whole ignore-version row, checkbox and label together.
            ViewGroup viewGroup = (ViewGroup) updateLayout.findViewById(R.id.layout_ignore_current_version);
            viewGroup.setVisibility(View.GONE);
            // Together with the back-key check in onKeyDown, this leaves the update button as the
            // only way out.
            setFinishOnTouchOutside(false);
        }

        okButton = (TextView) findViewById(R.id.ok_button);
        okButton.setText(getString(R.string.update_right_not));
        okButton.setOnClickListener(new NewVersionDialogUpdateListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, a cancelled result or an unset action leaves pendingAction
        // untouched.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK && pendingAction != null) {
            pendingAction.run();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super leaves the key unhandled, so back does not close a
        // non-cancelable dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && !canBeCanceled)
            return false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public String getPageName() {
        // Reports the About screen's class string, for example "class
        // com.cybezo.settings.about.AboutActivity", so this dialog is counted under that page.
        return AboutActivity.class.toString();
    }

}
