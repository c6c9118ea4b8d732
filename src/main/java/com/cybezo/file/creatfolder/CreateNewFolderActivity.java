/*
 * Collects a name for a new folder or document and creates that item through a presenter, showing
 * progress, success and error dialogs along the way. The presenter decides which kind of item is
 * made and whether a destination must be picked. It also validates the name, performs the
 * creation, and reports back through the CreateItemInterface callbacks; each callback posts its UI
 * work with runOnUiThread before touching views or dialogs. When the presenter is external, a
 * recent-location fragment supplies the destination, and that location is written to history once
 * creation is requested. Success dialogs return the created item through the presenter when they
 * are dismissed.
 */
package com.cybezo.file.creatfolder;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.creatfolder.presenter.CreateItemInterface;
import com.cybezo.file.creatfolder.presenter.CreateType;
import com.cybezo.file.upload.external.common.RecentLocationFragment;
import com.cybezo.file.upload.external.processor.ExtersionHistoryProcessor;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.NetworkException;

public class CreateNewFolderActivity extends BaseActionBarActivity implements CreateItemInterface {
    /**
     * Assigned in onCreate and read by almost every other method, so nothing here may run before
     * onCreate.
     */
    CreateFolderPresenter presenter;
    EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the views are set up because the icon, hint and fragment choices below all
        // depend on its create type.
        presenter = new CreateFolderPresenter(this, this);
        setContentView(R.layout.create_new_folder);
        nameInput = (EditText) findViewById(R.id.fileNameInput);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rebuilds the whole action bar on each edit, which re-runs
                // setConfirmEnabled(hasName()). Typing the first character enables the confirm
                // button, and deleting the last one disables it again.
                initActionBar();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.folderImage);
        // Picks the icon and hint for each create type. A type not matched here keeps the layout's
        // default image and hint.
        if(presenter.getCreateType().equals(CreateType.newFolder)){
            nameInput.setHint(getString(R.string.create_folder_name));
            imageView.setImageResource(R.drawable.vector_type_folder_personal);
        }else if(presenter.getCreateType().equals(CreateType.ydoc)){
            imageView.setImageResource(R.drawable.vector_type_file_ydoc);
            nameInput.setHint(getString(R.string.create_ydoc_name));
        }else if(presenter.getCreateType().equals(CreateType.yxls)){
            imageView.setImageResource(R.drawable.vector_type_file_yxls);
            nameInput.setHint(getString(R.string.create_yexcel_name));
        }else if(presenter.getCreateType().equals(CreateType.CoEditDoc)){
            imageView.setImageResource(R.drawable.vector_type_file_ydoc);
            nameInput.setHint(getString(R.string.create_ydoc_name));
        }else if(presenter.getCreateType().equals(CreateType.CoEditXls)){
            imageView.setImageResource(R.drawable.vector_type_file_yxls);
            nameInput.setHint(getString(R.string.create_yexcel_name));
        }else if(presenter.getCreateType().equals(CreateType.CoEditPPT)){
            imageView.setImageResource(R.drawable.vector_type_file_yppt);
            nameInput.setHint("演示文稿名称");
        }
        if (presenter.isExternal()) {
            // The fragment goes into R.id.recent_saved, the same container getRecentLocation reads
            // from. Its flag is true only when a folder is being created.
            getSupportFragmentManager().beginTransaction().replace(R.id.recent_saved, RecentLocationFragment.newInstance(presenter.getCreateType().equals(CreateType.newFolder))).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Focus and the soft keyboard are requested 200 ms after creation. onPause hides the
        // keyboard again and clears focus.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                nameInput.requestFocus();
                SystemHelper.showSoftInput(nameInput);
            }
        }, 200);
    }

    private boolean hasName() {
        // TextUtils.isEmpty checks only length, so a whitespace-only name such as "  " counts as
        // present here. validateName makes the final check.
        return !TextUtils.isEmpty(nameInput.getText().toString());
    }

    private SpaceLocation getRecentLocation() {
        try {
            // When no fragment is in the container, f is null and the next call throws. The catch
            // turns that, or a failed cast, into null.
            RecentLocationFragment f = (RecentLocationFragment) getSupportFragmentManager().findFragmentById(R.id.recent_saved);
            return f.getSelectedLocation();
        } catch (Exception e) {
            return null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private String getActionTitle() {

        // Maps the create type to the action bar title. Any type not listed gives an empty title.
        switch (presenter.getCreateType()) {
            case ydoc:
                return getString(R.string.create_yiqixie_doc);
            case yxls:
                return getString(R.string.create_yiqixie_excel);
            case newFolder:
                return (getString(R.string.create_folder));
            case CoEditDoc:
                return getString(R.string.new_coedit_doc);
            case CoEditXls:
                return getString(R.string.new_coedit_xls);
            case CoEditPPT:
                return getString(R.string.new_coedit_ppt);
            default:
                return "";
        }
    }

    private void createItem(String name) {
        // External creation needs a selected destination. Without one, a toast is shown and
        // nothing is sent to the presenter.
        if (presenter.isExternal() && getRecentLocation() == null) {
            MessageToast.showText(CreateNewFolderActivity.this, getString(R.string.please_select_files));
            return;
        }

        if (presenter.isExternal()) {
            // The location is looked up again and pushed to the presenter before validation, so
            // createItem uses the fragment's current selection.
            presenter.setLocation(getRecentLocation());
        }

        // If validation fails, this method does nothing further: no loading dialog is shown and no
        // history is written.
        if (presenter.validateName(name)) {
            presenter.createItem(name);

            if (presenter.isExternal()) {
                // The location is recorded right after the request is made, before any success or
                // failure callback arrives.
                ExtersionHistoryProcessor.addRecentLocation(getContext(), presenter.getLocation());
            }
            // Shows a loading dialog whose text matches the type being created. It stays up until
            // a callback shows its own dialog or dismisses it.
            switch (presenter.getCreateType()) {
                case ydoc:
                    LoadingBuilder.builder().content(getString(R.string.creating_yiqixie_doc)).build().show(getSupportFragmentManager());

                    break;
                case yxls:
                    LoadingBuilder.builder().content(getString(R.string.creating_yiqixie_xls)).build().show(getSupportFragmentManager());
                    break;
                case newFolder:
                    LoadingBuilder.builder().content(getString(R.string.creating_folder)).build().show(getSupportFragmentManager());
                    break;
                case CoEditDoc:
                    LoadingBuilder.builder().content(getString(R.string.creating_coedit_doc)).build().show(getSupportFragmentManager());
                    break;
                case CoEditXls:
                    LoadingBuilder.builder().content(getString(R.string.creating_coedit_xls)).build().show(getSupportFragmentManager());
                    break;
                case CoEditPPT:
                    LoadingBuilder.builder().content(getString(R.string.creating_coedit_ppt)).build().show(getSupportFragmentManager());
                    break;
            }
        }
    }

    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder()
                .title(getActionTitle())
                .backText(getString(R.string.cancel))
                .rightConfirmText(getString(R.string.new_create))
                .rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The name is read when the button is clicked, not when the listener is
                        // built, so it always reflects the latest text.
                        String name = nameInput.getText().toString();
                        createItem(name);
                    }
                })
                .build();
        ActionLayoutManager manager = getActionLayoutManager();
        manager.applyParams(params);
        // Keeps the confirm button's enabled state tied to whether the field currently holds any
        // text.
        manager.setConfirmEnabled(hasName());
        return true;
    }

    @Override
    public String getPageName() {
        // Class.toString gives "class " followed by the fully qualified class name, and that
        // string is used as the page name.
        return CreateNewFolderActivity.class.toString();
    }

    @Override
    public void onFolderCreated(final FolderItem folderItem, SpaceLocation location) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The folder is handed back only when the success dialog is dismissed, so the
                // screen stays open while the dialog is visible.
                LoadingBuilder.builder().content(getString(R.string.create_folder_success)).type(LoadingBuilder.Type.success).dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        presenter.finishWithResult(folderItem);

                    }
                }).build().show(getSupportFragmentManager());
            }
        });
    }

    @Override
    public void onFileCreated(final FileItem fileItem, SpaceLocation location, CreateType createType) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = "";
                // The message is chosen from the presenter's type, not from the createType
                // argument. For newFolder it stays the empty string.
                switch (presenter.getCreateType()) {
                    case ydoc:
                        msg = getString(R.string.create_yiqixie_doc_success);
                        break;
                    case yxls:
                        msg = getString(R.string.create_yiqixie_excel_success);
                        break;
                    case CoEditDoc:
                        msg = getString(R.string.create_coedit_doc_success);
                        break;
                    case CoEditXls:
                        msg = getString(R.string.create_coedit_xls_success);
                        break;
                    case CoEditPPT:
                        msg = getString(R.string.create_coedit_ppt_success);
                        break;
                }
                LoadingBuilder.builder().content(msg).type(LoadingBuilder.Type.success).dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Like the folder path, the result is delivered from the dismiss listener
                        // and not immediately.
                        presenter.finishWithResult(fileItem);

                    }
                }).build().show(getSupportFragmentManager());
            }
        });
    }

    @Override
    public void onCreateFailed(final Exception e, String message, CreateType createType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = e.getMessage();
                // A name conflict is singled out by its network exception type.
                // getNetExceptionType may return null, and that case falls through to the generic
                // failure branch.
                NetworkException.NetExcep currExcp = ExpectedExceptionHandler.getNetExceptionType(e);
                if (currExcp != null && currExcp.equals(NetworkException.NetExcep.item_name_conflicted)) {
                    // The pending loading dialog is dismissed first, then a dialog tagged
                    // "name_conflicted" explains the clash; its only button is a cancel button
                    // that acknowledges it.
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                    SimpleDialogBuilder.builder()
                            .setContent(getString(R.string.item_create_name_conflicted))
                            .setCancelText(getString(R.string.know))
                            .build()
                            .show(getSupportFragmentManager(), "name_conflicted");
                } else {

                    // Every other failure shows the exception's own message in a fail-type loading
                    // dialog.
                    LoadingBuilder.builder().content(msg).type(LoadingBuilder.Type.fail).build().show(getSupportFragmentManager());
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the slide-out-to-bottom transition after super.finish(), so every way of closing
        // this screen animates the same way.
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard and drops focus when the screen pauses. Only onPostCreate brings the
        // keyboard back, so returning to the screen does not reopen it.
        SystemHelper.hideSoftInput(nameInput);
        nameInput.clearFocus();
    }

}
