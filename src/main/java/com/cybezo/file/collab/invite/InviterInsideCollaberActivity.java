/*
 * Lets the user pick people and a collaboration role for the inherited item, then sends the
 * invitations and reports the outcome. The embedded AddMemberFragment holds the selection, and its
 * selection callbacks re-enable or gray out the Send button. Send from the action bar or the
 * keyboard goes through submitInvite. That method stores the selection, which buildCollabers later
 * reads, then calls sendInvite. The role is changed through CollaberRolesInfoActivity and returned
 * via onActivityResult. The server reply chooses between a success dialog and a summary of partial
 * failures, and both close the screen when dismissed.
 */
package com.cybezo.file.collab.invite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cybezo.api.CollabApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.widget.addmember.AddMemberContainerInterface;
import com.cybezo.base.widget.addmember.AddMemberFragment;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.file.collab.BaseCollabActivity;
import com.cybezo.file.collab.CollaberRolesInfoActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;

import java.util.ArrayList;

public class InviterInsideCollaberActivity extends BaseCollabActivity implements AddMemberContainerInterface {
    private AddMemberFragment addMemberFragment;
    private EditText commentInput;
    private TextView roleView;
    private ArrayList<User> selectedUsers = null;
    private TextView colleagueTitleView;
    private TextView collabLevelTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_inside_collaber);
        commentInput = (EditText) findViewById(R.id.comment_value);
        roleView = (TextView) findViewById(R.id.collaber_role);
        colleagueTitleView = (TextView) findViewById(R.id.choose_colleague_title);
        collabLevelTip = (TextView) findViewById(R.id.choose_collab_level_tip);
        collabLevelTip.setText(R.string.choosed_contact_add_collab_at_this_level);
        String bracket = getString(R.string.select_at_least_one_with_bracket);
        // The bracketed hint is passed a second time along with a color, so the span is applied to
        // that part of the title only.
        colleagueTitleView.setText(SpannableHelper.applyColorSpan(getString(R.string.select_member) + bracket, bracket, ContextCompat.getColor(this, R.color.apapter_item_subtitle)));
        addMemberFragment = new AddMemberFragment();
        // Unchecked cast of the caller's preselected users. It is null when the extra is absent,
        // and the raw ArrayList cast only satisfies createArguments' parameter type.
        ArrayList<User> userArrayList = (ArrayList<User>) getIntent().getSerializableExtra("selected_list");
        addMemberFragment.setArguments(AddMemberFragment.createArguments((ArrayList) userArrayList, true));
        getSupportFragmentManager().beginTransaction().replace(R.id.lin_addMember, addMemberFragment).commit();
        findViewById(R.id.lin_collaberrole).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the inherited role and currentCollaber. Request code 16 must match the
                // check in onActivityResult.
                Intent intent = new Intent(asBaseActivity(), CollaberRolesInfoActivity.class);
                intent.putExtra("collaber_roles", role.name());
                intent.putExtra("collaber_current", currentCollaber);
                intent.putExtra("is_outside", false);
                startActivityForResult(intent, 16);
            }
        });
        roleView.setText(FileIconUtils.getRoleName(this, role));
        commentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The event is null for plain IME actions, so the null check comes before reading
                // the key code. Either the Send action or Enter submits the invitation.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    submitInvite();
                    return true;
                }
                return false;
            }
        });
        // The comment is capped at 140 characters, and the same number is formatted into the limit
        // message.
        CybezoTextUtils.setMaxLength(commentInput, 140, getString(R.string.words_limited, String.valueOf(140)));
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the slide-down transition replaces the default exit
        // animation.
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the role as its enum name, the same string form that onActivityResult parses
        // back.
        outState.putSerializable("collaber_roles", role.name());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 16) {
            // Expects the extra to hold a CollaberRole constant name. Enum valueOf throws
            // IllegalArgumentException for any other string.
            role = CollaberRole.valueOf(data.getStringExtra("collaber_roles"));
            if (roleView != null) {
                roleView.setText(FileIconUtils.getRoleName(this, role));
            }
        }
    }


    protected void submitInvite() {
        // The selection is kept in the field because buildCollabers reads it. Any path to
        // sendInvite must therefore pass through here first.
        selectedUsers = addMemberFragment.getSelectedList();
        if (selectedUsers == null || selectedUsers.size() == 0) {
            MessageToast.showText(InviterInsideCollaberActivity.this, getString(R.string.select_at_least_one_colleague));
            return;
        }
        sendInvite();
    }

    @Override
    public String getPageName() {
        // Returns the Class toString form, for example "class " followed by the fully qualified
        // name.
        return InviterInsideCollaberActivity.class.toString();
    }


    @Override
    public boolean initActionBar() {
        ActionLayoutManager layoutManager = getActionLayoutManager();
        // Send is enabled only when the fragment has a non-empty selection. This method is called
        // again from onSelectionChanged, so the button follows every add or delete.
        boolean isSelected = addMemberFragment != null && addMemberFragment.getSelectedList() != null && !addMemberFragment.getSelectedList().isEmpty();
        layoutManager.applyParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.invite_insidemember))
                .backText(getString(R.string.cancel))
                .rightConfirmText(getString(R.string.send))
                .rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitInvite();
                    }
                })
                .rightConfirmEnable(isSelected)
                .rightConfirmGray(!isSelected)
                .build());
        return true;
    }

    /**
     * Pairs each selected user with the current role name. For example, three selected users with
     * one chosen role give three Collabers, all with that role. Requires selectedUsers to be
     * non-null, which submitInvite guarantees.
     */
    protected ArrayList<Collaber> buildCollabers() {
        ArrayList<Collaber> result = new ArrayList<>();
        for (int i = 0; i < selectedUsers.size(); i++) {
            Collaber collaber = new Collaber(selectedUsers.get(i), role.name());
            result.add(collaber);
        }
        return result;
    }

    @Override
    public boolean canHandle(Throwable throwable) {
        // A failed_to_process_request error is treated as an invalid contact. The code shows an
        // error toast, clears the fragment's selection and reports the error as handled. All other
        // errors go to the base class.
        if (ExpectedExceptionHandler.getNetExceptionType(throwable) == NetworkException.NetExcep.failed_to_process_request) {
            showToast(getString(R.string.exception_invalid_contact), ToastType.error);
            if (addMemberFragment != null) {
                addMemberFragment.clearSelectionOnUi();
            }
            return true;
        }
        return super.canHandle(throwable);
    }

    @Override
    public void onAddClick() {
        final ArrayList<User> collaberList = addMemberFragment.getSelectedList();
        ContactSelectParams params = ContactSelectParams.builder()
                .setAllowMultiple(true)
                .build();
        params.departmentVisible = true;
        // The current selection is passed as both list arguments of the contact picker.
        EditMemberPresenter.startContactSelect(addMemberFragment, collaberList, collaberList, params);
    }

    @Override
    public void onDeleteClick() {
        // Opens the list of selected members for review or removal. The third argument is null.
        EditMemberPresenter.startSelectedMemberList(addMemberFragment, addMemberFragment.getSelectedList(), null);
    }

    @Override
    public void onSelectionChanged(ArrayList<User> userList, boolean isAdd) {
        initActionBar();
    }


    private void sendInvite() {
        // Both the Send button and the keyboard action reach this point. A visible loading dialog
        // means a request is already in flight, so a second tap does nothing.
        if (LoadingBuilder.isShown(getSupportFragmentManager())) {
            return;
        }
        LoadingBuilder.builder().cancelable(false).content(getString(R.string.sending)).build().show(getSupportFragmentManager());
        AnalysisManager.logEvent(this, EventType.Send_Invite_InsideCollaber);
        final ArrayList<Collaber> collabers = buildCollabers();
        // Builds two joined-name strings from the same collaber list, with the flag false and then
        // true, and sends them with the comment text for the inherited item's id.
        NetEngine.request(CollabApi.inviteCollabs(item.id, joinInviterNames(collabers, false), joinInviterNames(collabers, true), commentInput.getText().toString()))
                .enqueue(new NetCallBack<DataTypes.FolderInsideCollaberBundle>() {
                    @Override
                    public void onSuccess(final DataTypes.FolderInsideCollaberBundle result) {
                        // A null body only dismisses the loading dialog. The screen stays open
                        // with its selection.
                        if (result != null) {
                            // Posted with zero delay, so showInviteResult runs on the UI thread
                            // after the callback returns.
                            runOnUiThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showInviteResult(result);
                                }
                            }, 0);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingBuilder.dismiss(getSupportFragmentManager());
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The error handling runs first, for example clearing the selection on an
                        // invalid contact. Only then is the loading dialog dismissed so the user
                        // can retry.
                        canHandle(e);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBuilder.dismiss(getSupportFragmentManager());
                            }
                        });

                    }
                });
    }


    private void showInviteResult(DataTypes.FolderInsideCollaberBundle result) {
        // Full success means no co-owners were refused a downgrade and no invitee was already
        // collaborating. The success dialog then shows invited_successed_count and finishes the
        // screen when dismissed.
        if (CollectionUtils.isEmpty(result.reduce_coowner_permission_users) && result.accepted_collaborated_count <= 0) {
            LoadingBuilder.builder().cancelable(false).content(getString(R.string.has_send_collab_by_num, result.invited_successed_count)).type(LoadingBuilder.Type.success).dismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishWithItem();
                }
            }).build().show(getSupportFragmentManager());
        } else {
            // The loading dialog is dismissed before the summary dialog is shown, so the two never
            // stack.
            LoadingBuilder.dismiss(getSupportFragmentManager());
            StringBuilder builder = new StringBuilder();
            // The failed count is accepted_collaborated_count plus the size of the
            // downgrade-refused list, where null counts as 0. For example, 2 invited, 1 already
            // accepted and 2 refused reads as 2 succeeded and 3 failed.
            builder.append("-").append(getString(R.string.invite_success_and_failed, result.invited_successed_count, result.accepted_collaborated_count + (result.reduce_coowner_permission_users == null ? 0 : result.reduce_coowner_permission_users.size())));
            if (!CollectionUtils.isEmpty(result.reduce_coowner_permission_users)) {
                builder.append("\n").append("-").append(getString(R.string.coowner_cannout_downgrading));
                StringBuilder detail = new StringBuilder();
                // This flag puts "、" between names but not before the first one, so names A and B
                // become "A、B".
                boolean firs = true;
                for (Contact user : result.reduce_coowner_permission_users) {
                    if (!firs) {
                        detail.append("、");
                    }
                    firs = false;
                    detail.append(user.getName());
                }
                builder.append(getString(R.string.bracket, detail.toString()));
            }
            // This section depends on the list itself, not on accepted_collaborated_count. A
            // positive count with an empty list gives the summary line without a name section.
            if (!CollectionUtils.isEmpty(result.accepted_collaborated_list)) {
                builder.append("\n").append("-").append(getString(R.string.exist_in_collab_list));
                StringBuilder detail = new StringBuilder();
                boolean firs = true;
                for (String user : result.accepted_collaborated_list) {
                    if (!firs) {
                        detail.append("、");
                    }
                    firs = false;
                    detail.append(user);
                }
                builder.append(getString(R.string.bracket, detail.toString()));
            }
            // The dialog can be cancelled, and every way of dismissing it finishes the screen,
            // just as the success path does.
            SimpleDialogBuilder.builder().setCancelAble(true).setContent(builder.toString()).setOkText(getString(R.string.know)).setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishWithItem();
                }
            }).build().show(getSupportFragmentManager(), "collab_invite_error");
        }
    }

}
