/*
 * Screen for one collaborator on a shared item, which may be a person, a department or a group,
 * where the user can change that collaborator's role, remove them, or leave the collaboration.
 * onCreate reads the intent extras, clones the collaborator into collaberCopy as a baseline, picks
 * dialog text and a layout by collaborator kind, embeds a detail fragment and wires the role
 * actions. Remove and exit each run a background task that deletes the collaboration by collab_id
 * and then show a success dialog, and closing that dialog finishes the screen with a result. Role
 * edits come back through request code 15 and change collaber.final_role. Back press reports
 * edit_collaber, which finishWithResult turns into RESULT_CANCELED when the role has not changed.
 */
package com.cybezo.file.collab;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.CollabApi;
import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.file.R;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.widget.view.PageContainer;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class CollaberDetailActivity extends BaseActivity {
    /**
     * Working instance: role edits are written here, and it is the object returned to the caller.
     */
    Collaber collaber;
    public boolean isOutside;

    /**
     * Snapshot cloned in onCreate; its permission flags decide which actions appear, and its
     * final_role is the baseline for detecting an edit.
     */
    Collaber collaberCopy;
    BaseItem item;
    /**
     * Only passed on to the role screen, never read here.
     */
    Collaber currentCollaber;

    PageContainer pageContainer;

    /**
     * Filled in onCreate according to collaborator kind and shown as the body of the confirmation
     * dialogs.
     */
    String removeMessage = "";
    private String removeTitle = "";

    String exitMessage = "";
    private String exitTitle = "";
    private TextView exitText;
    private TextView systemRoleText;
    private View roleLayout;
    private View deleteLayout;
    private ImageView arrowImage;
    private TextView roleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collaber = (Collaber) getIntent().getSerializableExtra("collaber_info");
        currentCollaber = (Collaber) getIntent().getSerializableExtra("collaber_current");
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        isOutside = getIntent().getBooleanExtra("is_outside", false);
        // Defaults to true; when false the role row, the delete row and the system-role hint are
        // all hidden.
        boolean collabEnabled = getIntent().getBooleanExtra("show_collab_relation", true);

        // If clone fails, the exception is only printed and collaberCopy stays null.
        try {
            collaberCopy = (Collaber) collaber.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        if (collaber.isDepartment()) {
            removeMessage = getString(R.string.sure_remove_collab_department_folder);
            exitMessage = getString(R.string.sure_exit_department_collaber_folder);
            removeTitle = getString(R.string.remove_department_from_collab_folder);
        } else if (collaber.isGroup()) {
            removeMessage = getString(R.string.sure_remove_collab_group_folder);
            exitMessage = getString(R.string.sure_exit_group_collaber_folder);
            removeTitle = getString(R.string.remove_group_from_collab_folder);
        } else {
            removeMessage = getString(R.string.sure_remove_collab_collaber_folder);
            exitMessage = getString(R.string.sure_exit_collab_folder);
            removeTitle = getString(R.string.remove_collaber_from_collab_folder);
        }
        this.exitTitle = getString(R.string.exit_form_collab_folder);

        // The member layout is the default; departments and groups share the group layout.
        int layoutId = R.layout.inside_collaber_member_detail;
        if (collaber.isDepartment() || collaber.isGroup()) {
            layoutId = R.layout.inside_collaber_group_detail;
        }

        setContentView(layoutId);
        pageContainer = (PageContainer) findViewById(R.id.pageContentContainer);
        // Content is shown at first; dataLoadedListener switches the container into its loading
        // state only if the contact fails to load.
        pageContainer.setIsLoading(false);

        roleLayout = findViewById(R.id.lin_collaberrole);
        deleteLayout = findViewById(R.id.lin_roles_delete);
        arrowImage = (ImageView) findViewById(R.id.array_right);
        roleText = (TextView) findViewById(R.id.collaber_role);
        exitText = (TextView) findViewById(R.id.exit_collab);
        systemRoleText = (TextView) findViewById(R.id.desc_system_created_role);

        // The detail fragment is added whether or not the collaboration actions are enabled.
        showDetailFragment();

        if (collabEnabled) {
            setupRoleActions();
            updateRoleText();

        } else {
            roleLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            systemRoleText.setVisibility(View.GONE);
        }


    }

    /**
     * Configures the delete row and the role row from collaberCopy's flags. The exit check comes
     * first, so when a collaborator could both exit and be removed, only exit is offered.
     */
    private void setupRoleActions() {
        // Only the else-branch below can make this hint visible, and only for system-created
        // collaborators.
        systemRoleText.setText(R.string.tips_system_created_role);

        if (collaberCopy.shouldExitCollabFolder()) {
            systemRoleText.setVisibility(View.GONE);
            exitText.setText(this.exitTitle);
            deleteLayout.setVisibility(View.VISIBLE);

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomSlidingNewDialog dialog = new SlidingMenuFactory(CollaberDetailActivity.this).createTitledDialog(exitMessage,
                            getString(R.string.ok), getString(R.string.cancel));
                    dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                        @Override
                        public void onConfirmClicked(View v) {
                            // Skips the request when a loading dialog is already showing, so
                            // repeated taps while one is pending do not submit another task.
                            if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
                                LoadingBuilder.builder()
                                        .content(getString(R.string.tips_exit_collab_going))
                                        .build().show(getSupportFragmentManager());

                                // The task reads the collaborator under the key "collaber_info",
                                // so this key must match the one used in process.
                                TaskBuilder.getExecuter().submit(new ExitCollaberFolderTask()
                                        .setParamTyped(new ProcessParam("collaber_info", collaber)));
                            }
                        }
                    });
                    dialog.show(CollaberDetailActivity.this, "exitCollaber");
                }
            });
        } else if (collaberCopy.shouldRemoveCollaber()) {
            systemRoleText.setVisibility(View.GONE);
            exitText.setText(this.removeTitle);
            deleteLayout.setVisibility(View.VISIBLE);

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomSlidingNewDialog dialog = new SlidingMenuFactory(CollaberDetailActivity.this).createTitledDialog(removeMessage,
                            getString(R.string.ok), getString(R.string.cancel));
                    dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                        @Override
                        public void onConfirmClicked(View v) {
                            if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
                                LoadingBuilder.builder()
                                        .content(getString(R.string.tips_remove_collaber_going))
                                        .build().show(getSupportFragmentManager());

                                // Built with put instead of the constructor form, but it stores
                                // the same key, which the inherited process reads.
                                TaskBuilder.getExecuter().submit(new RemoveCollaberTask()
                                        .setParamTyped(new ProcessParam().put("collaber_info", collaber)));
                            }
                        }
                    });
                    dialog.show(CollaberDetailActivity.this, "removeCollaber");
                }

            });
        } else {
            deleteLayout.setVisibility(View.GONE);
            // With neither exit nor remove allowed, the delete row is hidden and the system-role
            // hint appears only for system-created collaborators.
            systemRoleText.setVisibility(collaber.is_system_created ? View.VISIBLE : View.GONE);
        }

        if (collaberCopy.shouldEditRole()) {
            // The whole row becomes clickable only when the role may be edited; otherwise just the
            // arrow is hidden and the row stays without a listener.
            roleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(CollaberDetailActivity.this, CollaberRolesInfoActivity.class);
                    // The current role is passed under "collaber_roles", the same key that
                    // onActivityResult reads back.
                    i.putExtra("collaber_roles", collaber.final_role);
                    i.putExtra("need_update_role_on_back", true);
                    i.putExtra("ItemInfo", item);
                    i.putExtra("collaber_info", collaber);
                    i.putExtra("is_outside", isOutside);
                    i.putExtra("collaber_current", currentCollaber);
                    // Request code 15 must match the check in onActivityResult, or the returned
                    // role is ignored.
                    startActivityForResult(i, 15);
                }
            });
        } else {
            arrowImage.setVisibility(View.GONE);
        }
    }

    /**
     * Departments and groups get detail fragments looked up by ARouter path along with membership
     * and acceptance flags. A person gets the local contact fragment, with the folder id and a
     * listener that controls the loading state.
     */
    private void showDetailFragment() {
        Fragment contactFragment;
        if (collaber.isDepartment()) {
            contactFragment = (Fragment) ARouter.getInstance().build("/contacts/fragment/DepartmentDetailFragment")
                    .withSerializable("department_info", collaber.department)
                    .withBoolean("contain_me", collaber.current_user)
                    .withBoolean("has_accept", collaber.accepted)
                    .navigation();
        } else if (collaber.isGroup()) {
            contactFragment = (Fragment) ARouter.getInstance().build("/contacts/fragment/GroupDetailFragment")
                    .withSerializable("groupinfo", collaber.group)
                    .withBoolean("contain_me", collaber.current_user)
                    .withBoolean("has_accept", collaber.accepted)
                    .withBoolean("is_from_collab", true)
                    .navigation();
        } else {
            contactFragment = new CollabContactDetailFragment();
            Bundle args = new Bundle();
            args.putSerializable("contact", collaber.user);
            // item is only dereferenced in this person branch, so only that case needs the
            // ItemInfo extra.
            args.putSerializable("FolderID", item.id);
            ((CollabContactDetailFragment) contactFragment).setDataLoadedListener(dataLoadedListener);
            contactFragment.setArguments(args);
        }
        // replace swaps out any fragment already in the usercontact container instead of stacking
        // another one on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.usercontact, contactFragment).commit();
    }

    @Override
    public String getPageName() {
        return CollaberDetailActivity.class.toString();
    }

    @Override
    public void onBackPressed() {
        // Always reports an edit; finishWithResult downgrades it to RESULT_CANCELED when
        // final_role is unchanged.
        finishWithResult(CollabEvent.Type.edit_collaber, collaber);
    }

    /**
     * Lets the contact fragment drive this screen's loading state and decide how the displayed
     * name is formatted.
     */
    private CollabContactDetailFragment.DataLoadedListener dataLoadedListener = new CollabContactDetailFragment.DataLoadedListener() {
        @Override
        public void onDataLoaded(boolean success) {
            if (!success) {
                // A failed load hides the scrolling content and leaves the container in its
                // loading state.
                pageContainer.findViewById(R.id.scroller).setVisibility(View.GONE);
                pageContainer.setIsLoading(true);
            }
        }

        @Override
        public void onContactLoaded(Contact contact) {
            // Posted to the UI thread, unlike onDataLoaded, before the content is shown again.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pageContainer.findViewById(R.id.scroller).setVisibility(View.VISIBLE);
                    pageContainer.setIsLoading(false);
                }
            });
        }

        @Override
        public CharSequence formatName(Contact contact, String userName) {
            if (collaberCopy.accepted) {
                return userName;
            }

            int notAccepted = ContextCompat.getColor(getContext(), R.color.user_not_accessed_text);
            UserInfo info = AppDataCache.getUserInfo();
            // 当前用户不是个人版时,且在同一个企业下的用户
            if (!info.isPersonal_user() && info.getEnterprise_id() == contact.getEnterprise_id()) {
                final String BRACKET = getString(R.string.not_accepted_with_bracket);
                userName = userName + BRACKET;
                return SpannableHelper.applyColorSpan(userName, BRACKET, notAccepted);
            } else {
                final String NOT_ACCEPTED = getString(R.string.not_accepted);
                return SpannableHelper.applyColorSpan(NOT_ACCEPTED, NOT_ACCEPTED, notAccepted);
            }
        }
    };

    /**
     * Runs off the UI thread and deletes the collaboration identified by collab_id. process stores
     * the collaborator in a field so that onResult can use the same object later.
     */
    class ExitCollaberFolderTask extends BaseProcessable {
        protected Collaber collaber;

        @Override
        protected Object process(ProcessParam param) {
            this.collaber = (Collaber) param.get("collaber_info");
            try {
                DataTypes.SimpleResponse response = NetEngine.request(CollabApi.deleteCollab(collaber.collab_id)).fetch();
                return response.success;
            } catch (Exception e) {
                // Errors go to canHandle and count as a failed request, so onResult never receives
                // null.
                canHandle(e);
                return false;
            }
        }

        @Override
        protected void onResult(ProcessParam param, final Object result) {
            // Nothing happens once the activity is finishing, which leaves any loading dialog to
            // go away with the screen.
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On success a success dialog replaces the pending loader; on failure the
                    // loader is dismissed and the screen stays open.
                    if ((boolean) result) {
                        showExitConfirm(collaber);
                    } else {
                        LoadingBuilder.dismiss(getSupportFragmentManager());
                    }
                }
            });
        }
    }

    /**
     * Sends the same delete request as exit and differs only in showing the removal success
     * dialog.
     */
    class RemoveCollaberTask extends ExitCollaberFolderTask {

        @Override
        protected void onResult(ProcessParam param, final Object result) {
            if (isFinishing()) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((boolean) result) {
                        showRemoveConfirm(collaber);
                    } else {
                        LoadingBuilder.dismiss(getSupportFragmentManager());
                    }
                }
            });
        }
    }

    /**
     * Picks the message by kind, with person as the default that department or group overrides.
     * The screen finishes only when this dialog is dismissed.
     */
    protected void showRemoveConfirm(final Collaber collaber) {
        String tipText = getString(R.string.tips_collab_collaber_be_removed);
        if (collaber.isDepartment()) {
            tipText = getString(R.string.tips_collab_department_be_removed);
        } else if (collaber.isGroup()) {
            tipText = getString(R.string.tips_collab_group_be_removed);
        }
        LoadingBuilder.builder()
                .content(tipText).type(LoadingBuilder.Type.success)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishWithResult(CollabEvent.Type.remove_collaber, collaber);
                    }
                })
                .build().show(getSupportFragmentManager());
    }

    /**
     * Exit also reports remove_collaber, so the caller handles both outcomes the same way.
     */
    protected void showExitConfirm(final Collaber collaber) {
        String tipText = getString(R.string.tips_has_exit_current_collab);
        LoadingBuilder.builder()
                .content(tipText).type(LoadingBuilder.Type.success)
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishWithResult(CollabEvent.Type.remove_collaber, collaber);
                    }
                })
                .build().show(getSupportFragmentManager());
    }

    /**
     * The result intent carries the type name and the collaborator. For edit_collaber it is
     * attached only when final_role differs from the snapshot: if the snapshot had role A and the
     * user picked B, the result is RESULT_OK with the intent; if they chose A again, it is
     * RESULT_CANCELED with no data.
     */
    protected void finishWithResult(CollabEvent.Type type, Collaber collaber) {
        Intent intent = new Intent();
        intent.putExtra("type", type.name());
        intent.putExtra("collaber_info", collaber);
        if (CollabEvent.Type.edit_collaber.equals(type)) {
            // 未进行任何修改
            if (collaberCopy.final_role.equals(collaber.final_role)) {
                setResult(RESULT_CANCELED);
            } else {
                setResult(RESULT_OK, intent);
            }
        } else {
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    protected void updateRoleText() {
        // findViewById returns null when the inflated layout has no view with that id, and this
        // guard allows for that.
        if (roleText != null) {
            roleText.setText(FileIconUtils.getRoleName(CollaberDetailActivity.this, CollaberRole.create(collaber.final_role)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled results and other request codes, so collaber keeps its previous role.
        if (requestCode == 15 && resultCode == RESULT_OK) {
            String roleString = data.getStringExtra("collaber_roles");
            // The returned string goes through CollaberRole.valueOf(...).name() before it is
            // stored; collaberCopy is left unchanged, so the edit shows up when the screen
            // finishes.
            collaber.final_role = CollaberRole.valueOf(roleString).name();
            updateRoleText();
        }
    }
}
