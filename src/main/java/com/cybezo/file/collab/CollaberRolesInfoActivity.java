/*
 * A screen that lets the user pick a collaborator role from seven rows and then either returns
 * that role at once or, in edit mode, saves it to the server. onCreate reads the starting role and
 * flags from the Intent and registers every row in roleLayouts. selectRole ticks the row whose
 * label matches, and currentRole is the shared state that finishWithResult and submitRoleUpdate
 * read. In edit mode, submitRoleUpdate writes the new role onto collaberInfo before sending it,
 * and restores the previous role through savedRole if the request fails or is refused. A
 * background task decodes a locale-specific description image, which the ViewSwitcher's second
 * page shows.
 */
package com.cybezo.file.collab;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cybezo.api.CollabApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.utils.AssetUtils;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.ImageUtil;
import com.cybezo.file.R;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.widget.ScreenParams;

import java.util.ArrayList;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class CollaberRolesInfoActivity extends BaseActionBarActivity implements View.OnClickListener {
    ImageView roleImage;
    ViewSwitcher switcher;
    Bitmap roleDescBitmap;
    /**
     * Holds the rows in the order onCreate adds them. selectRole expects child 0 of each row to be
     * the label TextView and child 1 to be the CheckBox.
     */
    private ArrayList<ViewGroup> roleLayouts = new ArrayList<ViewGroup>();
    /**
     * Starts from the Intent, changes only through selectRole, and is both the activity result and
     * the role sent to the server.
     */
    private CollaberRole currentRole;
    /**
     * Keeps collaberInfo's role from before submitRoleUpdate overwrote it, so it can be put back
     * when the update fails or is rejected.
     */
    private String savedRole;
    protected boolean isOutside;
    /**
     * When true, a Save button appears, tapping a row no longer finishes the screen, and pressing
     * back may prompt to save.
     */
    protected boolean needUpdateRoleOnBack;
    protected Collaber collaberInfo;
    protected Collaber currentCollaber;
    protected BaseItem itemInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enum valueOf throws if the "collaber_roles" extra is missing or is not a CollaberRole
        // name. In edit mode this value is then replaced by the collaborator's final_role.
        currentRole = CollaberRole.valueOf(getIntent().getStringExtra("collaber_roles"));
        isOutside = getIntent().getBooleanExtra("is_outside", false);

        needUpdateRoleOnBack = getIntent().getBooleanExtra("need_update_role_on_back", false);
        currentCollaber = (Collaber) getIntent().getSerializableExtra("collaber_current");
        // Edit mode needs the "ItemInfo" and "collaber_info" extras, because onBackPressed and
        // submitRoleUpdate dereference itemInfo and collaberInfo directly.
        if (needUpdateRoleOnBack) {
            itemInfo = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
            collaberInfo = (Collaber) getIntent().getSerializableExtra("collaber_info");
            currentRole = CollaberRole.valueOf(collaberInfo.final_role);
        }

        setContentView(R.layout.invite_collaber_roles);

        roleImage = (ImageView) findViewById(R.id.img_collaberrole);
        switcher = (ViewSwitcher) findViewById(R.id.switcher);
        // Each row is both a click target and an entry in roleLayouts, and the order of the adds
        // fixes the order in which selectRole scans.
        RelativeLayout coOwner_Lay = (RelativeLayout) findViewById(R.id.line_role_coowner);
        coOwner_Lay.setOnClickListener(this);
        roleLayouts.add(coOwner_Lay);
        RelativeLayout editor_Lay = (RelativeLayout) findViewById(R.id.line_role_editor);
        editor_Lay.setOnClickListener(this);
        roleLayouts.add(editor_Lay);
        RelativeLayout viewUpoad_Lay = (RelativeLayout) findViewById(R.id.line_role_viewer_uploader);
        viewUpoad_Lay.setOnClickListener(this);
        roleLayouts.add(viewUpoad_Lay);
        RelativeLayout view_Lay = (RelativeLayout) findViewById(R.id.line_role_viewer);
        view_Lay.setOnClickListener(this);
        roleLayouts.add(view_Lay);
        RelativeLayout viewdown_Lay = (RelativeLayout) findViewById(R.id.line_role_previewer_uploader);
        viewdown_Lay.setOnClickListener(this);
        roleLayouts.add(viewdown_Lay);
        RelativeLayout previewer_Lay = (RelativeLayout) findViewById(R.id.line_role_previewer);
        previewer_Lay.setOnClickListener(this);
        roleLayouts.add(previewer_Lay);
        RelativeLayout upoader_Lay = (RelativeLayout) findViewById(R.id.line_role_uploader);
        upoader_Lay.setOnClickListener(this);
        roleLayouts.add(upoader_Lay);
        // Tapping the description row slides to switcher page 1, shows the role image and hides
        // Save. onBackPressed undoes each of these steps.
        findViewById(R.id.lin_roles_desc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switcher.setInAnimation(CollaberRolesInfoActivity.this, R.anim.slide_bottom_in);
                switcher.setOutAnimation(CollaberRolesInfoActivity.this, R.anim.slide_bottom_out);
                roleImage.setVisibility(View.VISIBLE);
                switcher.setDisplayedChild(1);
                //hide confirm button
                getActionLayoutManager().setConfirmVisible(false);
            }
        });

        if (isOutside) {
            ((TextView) findViewById(R.id.tv_role_desc)).setText(R.string.known_outside_collaber_level);
            ((TextView) findViewById(R.id.tv_subtitle)).setText(R.string.choose_outside_collaber_level);
        }
        //select the role.
        selectRole(FileIconUtils.getRoleName(this, currentRole));

        // Because && binds tighter than ||, this is true when currentCollaber is non-null and its
        // final_role is either coowner or editor, so editors count too.
        boolean isCoowner = currentCollaber != null && (currentCollaber.final_role.equals(CollaberRole.coowner.name()))
                || currentCollaber != null && (currentCollaber.final_role.equals(CollaberRole.editor.name()));

        //hide the coOwner_Lay
        if ((collaberInfo != null && (collaberInfo.isDepartment() || collaberInfo.isGroup())) || isCoowner || isOutside || AppDataCache.getUserInfo().isPersonal_user()) {
            coOwner_Lay.setVisibility(View.GONE);
        }

        // Decoding runs off the UI thread, and RotateImageTask.onResult later hands the bitmap to
        // roleImage.
        TaskBuilder.getExecuter().submit(new RotateImageTask());
    }

    @Override
    public String getPageName() {
        return CollaberRolesInfoActivity.class.toString();
    }

    @Override
    public boolean initActionBar() {
        // The title depends on two flags: edit mode shows a level title, otherwise a "choose"
        // title, each in an outside or inside variant.
        String title = "";
        if (needUpdateRoleOnBack) {
            title = isOutside ? getString(R.string.outside_collaber_level) : getString(R.string.collaber_level);
        } else {
            title = isOutside ? getString(R.string.choose_outside_collaber_level) : getString(R.string.choose_collaber_level);
        }
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().title(title)
                .backVisible(true).backIcon(R.drawable.vector_action_back);

        if (needUpdateRoleOnBack) {
            // The Save action exists only in edit mode, and it submits the role currently checked.
            builder.rightConfirmText(getString(R.string.save))
                    .rightConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitRoleUpdate();
                        }
                    });
        }
        getActionLayoutManager().applyParams(builder.build());
        return true;
    }

    private void loadRoleDescImage() {
        String language = SettingProvider.localeToString(AppDataCache.getLocale());
        // The inside image is used only for a non-outside collaborator and a non-personal user;
        // every other case gets the outside image, resolved for the current locale and decoded to
        // the screen width.
        String filename = !isOutside && !SettingProvider.getContact(this).isPersonal_user() ? AssetUtils.getLocaleAssetPath(this, "insidecollaberroledesc.png", language) : AssetUtils.getLocaleAssetPath(this, "outsidecollaberroledesc.png", language);
        roleDescBitmap = ImageUtil.decodeAssetBitmap(this, new ScreenParams(this).getWidth(), filename);
    }

    @Override
    public void onBackPressed() {
        // While the description page is showing, back only returns to the list and restores the
        // Save button; it does not leave the screen.
        if (switcher.getDisplayedChild() == 1) {
            switcher.setDisplayedChild(0);
            roleImage.setVisibility(View.GONE);
            getActionLayoutManager().setConfirmVisible(true);
        } else {
            // The save prompt appears only in edit mode when the checked role differs from the
            // stored final_role. Otherwise currentRole is returned as the result, and choosing
            // "not save" finishes without setting one.
            if (needUpdateRoleOnBack && !collaberInfo.final_role.equals(currentRole.name())) {
                SlidingMenuFactory factory = new SlidingMenuFactory(this);
                BottomSlidingNewDialog dialog = factory.createSaveEditDialog();
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean item, View view, int position) {
                        if (getString(R.string.save).equals(item.text)) {
                            if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
                                LoadingBuilder.builder().content(getString(R.string.updating_collaber_level)).build().show(getSupportFragmentManager());
                                submitRoleUpdate();
                            }
                        } else if (getString(R.string.not_save).equals(item.text)) {
                            finish();
                        }
                    }
                });
                dialog.show(this, "update_save_roule");
            } else {
                finishWithResult();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled once, on destroy. The null check covers a decode that failed on
        // OutOfMemoryError or had not yet finished.
        if (null != roleDescBitmap && !roleDescBitmap.isRecycled()) {
            roleDescBitmap.recycle();
            roleDescBitmap = null;
        }
        System.gc();
    }

    /**
     * Puts the role's enum name under "collaber_roles", the same key onCreate reads, so the caller
     * can pass it back unchanged.
     */
    protected void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("collaber_roles", currentRole.name());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // The tapped row's label text is mapped back to a role. Outside edit mode, one tap both
        // selects the role and returns it.
        selectRole(((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString().trim());
        if (!needUpdateRoleOnBack) {
            finishWithResult();
        }
    }

    /**
     * Checks the row whose trimmed label equals roleName and unchecks the others. currentRole
     * changes only on a match, so an unknown name leaves it unchanged with every box unchecked.
     */
    private void selectRole(String roleName) {
        for (ViewGroup line : roleLayouts) {
            CheckBox check = ((CheckBox) line.getChildAt(1));
            if (((TextView) line.getChildAt(0)).getText().toString().trim().equals(roleName)) {
                check.setChecked(true);
                currentRole = FileIconUtils.parseRole(this, roleName);
            } else {
                check.setChecked(false);
            }
        }
    }

    final void submitRoleUpdate() {
        // The loading dialog also acts as a guard: while it is shown, calls send nothing, so
        // repeated Save taps do not start a second request.
        if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
            LoadingBuilder.builder().content(getString(R.string.updating_collaber_level)).build().show(getSupportFragmentManager());
            // collaberInfo itself is sent with the new role, so the old role is stored first for
            // rollback.
            savedRole = collaberInfo.final_role;
            collaberInfo.final_role = currentRole.name();
            NetEngine.request(CollabApi.editCollabRoles(itemInfo.getId(), collaberInfo)).enqueue(new NetCallBack<DataTypes.CollabEditResponse>() {
                @Override
                public void onSuccess(DataTypes.CollabEditResponse response) {
                    onCollabEditResponse(response);
                }

                @Override
                public void onFailure(Exception exp) {
                    // Rolls the role back on the UI thread, matching where onCollabEditResponse
                    // makes its own rollbacks.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            collaberInfo.final_role = savedRole;
                        }
                    });
                    canHandle(exp);
                }
            });
        }
    }

    void onCollabEditResponse(final DataTypes.CollabEditResponse response) {
        // A response arriving after the screen has started finishing is ignored.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (response.success) {
                        // A success response that still lists reduce_coowner_permission_users
                        // means the downgrade was refused. The role is restored, the loading
                        // dialog is swapped for an explanation, and the screen stays open.
                        if (!CollectionUtils.isEmpty(response.reduce_coowner_permission_users)) {
                            collaberInfo.final_role = savedRole;
                            LoadingBuilder.dismiss(getSupportFragmentManager());
                            SimpleDialogBuilder.builder().setCancelAble(true)
                                    .setContent(getString(R.string.coowner_cannout_downgrading))
                                    .setOkText(getString(R.string.know))
                                    .build().show(getSupportFragmentManager(), "collab_edit_error");
                        } else {
                            // On full success a non-cancelable success dialog appears, and
                            // finishWithResult runs only when it is dismissed, so the result
                            // follows the message.
                            LoadingBuilder.builder().content(getString(R.string.update_collaber_level_success)).cancelable(false).type(LoadingBuilder.Type.success)
                                    .dismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finishWithResult();
                                        }
                                    }).build().show(getSupportFragmentManager());
                        }
                    } else {
                        // If the server reports failure, the role is restored and the loading
                        // dialog closes, leaving the user free to try again.
                        collaberInfo.final_role = savedRole;
                        LoadingBuilder.dismiss(getSupportFragmentManager());
                    }
                }
            });
        }
    }

    /**
     * Runs loadRoleDescImage on the executor and catches OutOfMemoryError, so an image too large
     * to decode leaves roleDescBitmap null instead of crashing.
     */
    class RotateImageTask extends BaseProcessable {

        @Override
        protected Object process(ProcessParam parm) {
            try {
                loadRoleDescImage();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
            return true;
        }

        @Override
        protected void onResult(ProcessParam param, Object result) {
            // The bitmap is set on the UI thread. If decoding failed, null is passed and the image
            // view stays empty.
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (roleImage != null)
                            roleImage.setImageBitmap(roleDescBitmap);
                    }
                });
            }
        }
    }
}
