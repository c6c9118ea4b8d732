/*
 * Edits the description text of a ShareProcess passed in the intent, using an InputFragment
 * prefilled with that text and given the "max" extra (500 by default). The "action" extra picks
 * the mode. In ACTION_SEND mode the action bar gets a Send button that writes the text back into
 * the process and submits it through ShareOperatorPresenter. Its onActorsUpdated callback then
 * returns the text as the "string" extra with RESULT_OK. In other modes only the title and back
 * button are shown.
 */
package com.cybezo.process.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.msg.R;
import com.cybezo.process.InputFragment;
import com.cybezo.process.share.presenter.ShareOperatorPresenter;
import com.cybezo.process.share.view.IShareOperatorView;

import java.util.List;

public class ShareInputActivity extends BaseActionBarActivity implements InputFragment.InputTextListener, IShareOperatorView {
    /**
     * Mode values, compared case-insensitively against the "action" extra in initActionBar and
     * onBackPressed.
     */
    public static String ACTION_EDIT = "ACTION_EDIT";
    public static String ACTION_SEND = "ACTION_SEND";
    ShareProcess process;
    /**
     * Latest non-empty text from the input; it starts as the process's description and is copied
     * into the process only on Send.
     */
    String description;
    ShareOperatorPresenter presenter;
    private String action = ACTION_EDIT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_input);
        int max = getIntent().getIntExtra("max", 500);
        process = (ShareProcess) getIntent().getSerializableExtra("process");
        action = getIntent().getStringExtra("action");
        String hint = getIntent().getStringExtra("hint");
        description = process.description;

        FragmentManager fm = getSupportFragmentManager();
        // A fragment already restored under this tag is reused instead of adding a second one; in
        // both cases it gets fresh arguments and replaces the container's content.
        InputFragment inputFragment = (InputFragment) fm.findFragmentByTag(InputFragment.class.getSimpleName());
        if (inputFragment == null) {
            inputFragment = new InputFragment();
        }
        Bundle args = new Bundle();
        args.putInt("max", max);
        args.putString("content", description);
        args.putString("hint", hint);
        inputFragment.setArguments(args);
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, inputFragment, inputFragment.getPageTag());
        ft.commit();
        presenter = new ShareOperatorPresenter(this, this);
    }

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The edited text goes into the process just before the presenter submits it; the
            // result arrives in onActorsUpdated.
            process.description = description;
            presenter.editShareProcess(process, null, null, null, true);
        }
    };
    private View.OnClickListener hintClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs when the grayed Send button is tapped, that is, while the input is empty.
            showToast(getString(R.string.please_input_notification_content), ToastType.info);
        }
    };

    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                .title(getString(action.equalsIgnoreCase(ACTION_SEND) ? R.string.send_notification : R.string.ps_words))
                .backVisible(true)
                .backClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // Only send mode gets a confirm button; it starts grayed when the description is empty,
        // and onTextAfterChange toggles it after that.
        if (action.equalsIgnoreCase(ACTION_SEND)) {
            builder.rightConfirmText(getString(R.string.send))
                    .rightConfirmClick(sendClickListener)
                    .rightConfirmGray(TextUtils.isEmpty(description))
                    .rightConfirmGrayClick(hintClickListener);
        }
        getActionLayoutManager().applyParams(builder.build());
        return true;
    }

    @Override
    public void onBackPressed() {
        // Send mode finishes directly instead of using the base back handling.
        if (action.equalsIgnoreCase(ACTION_SEND)) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onTextChange(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextBeforeChange(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextAfterChange(Editable s) {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager();
        // Empty text grays the confirm button but leaves description at its previous value, so a
        // tap then only shows the hint toast.
        if (s.length() > 0) {
            if (actionLayoutManager != null)
                actionLayoutManager.setConfirmGray(false);
            description = s.toString();
        } else {
            if (actionLayoutManager != null)
                actionLayoutManager.setConfirmGray(true);
        }

    }

    @Override
    public String getPageName() {
        return ShareInputActivity.class.getSimpleName();
    }

    @Override
    public void onActorsUpdated(List<ProcessActor> completeHandlers, List<ProcessActor> carbonCopies, ShareProcess process) {
        MessageToast.showByType(getContext(), getString(R.string.has_noticed_share_receiver), ToastType.info);
        SystemHelper.hideSoftInput(findViewById(R.id.container));
        // A null or empty description is returned as "", so the caller always receives a non-null
        // "string" extra.
        String s = TextUtils.isEmpty(process.description) ? "" : process.description;
        Intent intent = new Intent();
        intent.putExtra("string", s);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onOperationDone() {
    }

    @Override
    public void onShareUpdated(ShareProcess share) {
    }

    @Override
    public void onShareDeleted(ShareProcess share) {
    }
}
