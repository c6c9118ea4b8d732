/*
 * Lets the user browse to a folder and either confirm it as the target or start folder creation
 * there. Each time the shown location changes, onSpaceLocationChanged derives two permission
 * flags. These flags tint the two bottom buttons, and the click handlers check them again before
 * acting. Confirming returns the location as the activity result.
 */
package com.cybezo.file.folderselect.folder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.file.R;
import com.cybezo.file.folderselect.BaseFolderSelectActivity;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.permission.PermissionsManager;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import rxdata.RxData;

public class FolderSelectActivity extends BaseFolderSelectActivity {
    private boolean createFolderMode;
    TextView newFolderButton;
    TextView selectButton;
    int disableColor;
    int enableColor;
    /**
     * Both flags start false, so until a location is known both buttons count as not allowed.
     */
    final RxData<Boolean> canSelect = new RxData<>(false);
    final RxData<Boolean> canCreateFolder = new RxData<>(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so they are ready if the base class calls any override of
        // this class during its own onCreate.
        createFolderMode = getIntent().getBooleanExtra("CREATE_FOLDER_MODE", false);
        disableColor = ContextCompat.getColor(this, R.color.btn_disable);
        enableColor = ContextCompat.getColor(this, R.color.black);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupOperatorLayout(ViewGroup container) {
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_select, container);
        newFolderButton = (TextView) container.findViewById(R.id.operator_newFolder);
        selectButton = (TextView) container.findViewById(R.id.operator_select);
        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null value is treated like false.
                Boolean allowed = canCreateFolder.getValue();
                // When allowed, the top page, cast to FolderSelecterPageInterface, gets
                // setCreatingFolder(false). Otherwise a permission toast is shown.
                if (allowed != null && allowed) {
                    ((FolderSelecterPageInterface) getStackManager().getTopFragment()).setCreatingFolder(false);
                } else {
                    MessageToast.showResource(FolderSelectActivity.this, R.string.permission_not_allow_operate_tip);
                }
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean allowed = canSelect.getValue();
                SpaceLocation location = getSpaceLocation();
                // Confirming needs both the permission and a known location. The result carries
                // the location under "spaceLocation" with RESULT_OK.
                if (allowed != null && allowed && location != null) {
                    Intent intent = new Intent();
                    intent.putExtra("spaceLocation", location);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    MessageToast.showResource(FolderSelectActivity.this, R.string.permission_not_allow_operate_tip);
                }
            }
        });
        // Observers bound to this activity re-tint each button on the main thread whenever its
        // flag changes.
        canCreateFolder.observeWithOwner(this).observeOn(AndroidSchedulers.mainThread()).subscribe(wrap -> tintButton(newFolderButton, wrap.getValue()));
        canSelect.observeWithOwner(this).observeOn(AndroidSchedulers.mainThread()).subscribe(wrap -> tintButton(selectButton, wrap.getValue()));
    }

    private void tintButton(TextView button, Boolean enabled) {
        // Only true gets the enabled color; false and null both get the disabled color.
        button.setTextColor(enabled != null && enabled ? enableColor : disableColor);
    }

    @Override
    protected void onSpaceLocationChanged(SpaceLocation spaceLocation, SpacePermission[] spacePermissions, Permissions[] permissions) {
        if (spaceLocation == null) {
            // A null location leaves both flags at their previous values.
            return;
        }
        boolean createAble;
        boolean selectAble;
        // With space permissions, creating needs folder rights. Selecting needs folder rights in
        // create-folder mode and file rights otherwise. Without space permissions, both flags come
        // from upload rights. Example: outside create-folder mode, a space that allows folders but
        // not files enables New Folder and disables Select.
        if (spacePermissions != null) {
            createAble = PermissionsManager.canCreateFolder(spacePermissions);
            selectAble = createFolderMode ? createAble : PermissionsManager.canCreateFile(spacePermissions);
        } else {
            createAble = PermissionsManager.canUpload(permissions);
            selectAble = createAble;
        }
        canCreateFolder.setValue(createAble);
        canSelect.setValue(selectAble);
    }

    @Override
    protected void initSelection(ArrayList<BaseItem> disableList, ArrayList<BaseItem> alreadySelected) {
    }

    @Override
    public SelectManager getSelectManager() {
        return null;
    }

    @Override
    public String getPageName() {
        return FolderSelectActivity.class.toString();
    }

    /**
     * Single choice with no checkboxes, while folders can still be opened to go deeper.
     */
    @Override
    public boolean isMultiSelect() {
        return false;
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public boolean isFolderNavigable() {
        return true;
    }
}
