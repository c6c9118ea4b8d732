/*
 * Launches the image, file, folder, camera and scan screens that feed an upload flow, and turns
 * their activity results into calls on a FileUploadHandleInterface. The static helpers put
 * "spaceLocation", "itemSelected" and "uploadType" extras on intents and start them with fixed
 * request codes, and onActivityResult matches those same codes, so both sides must change
 * together. initFromBundle and getSelectedItems read back what startUploadForResult and
 * buildArguments write. uploadFiles sizes the batch against the Wi-Fi-only setting and either
 * queues every file with UploadHelper at once or waits for a confirmation dialog; once queued or
 * answered, the hosting activity finishes with RESULT_OK and the target location.
 */
package com.cybezo.file.upload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.baseutils.SystemPermissionHelper;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.filepicker.FilePicker;
import com.cybezo.file.filepicker.FilePickerActivity;
import com.cybezo.file.folderselect.file.FileSelectActivity;
import com.cybezo.file.folderselect.folder.FolderSelectActivity;
import com.cybezo.file.upload.external.SelectAndUploadActivity;
import com.cybezo.file.upload.listener.FileUploadHandleInterface;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.security.lock.LockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传到指定位置
 * 支持多文件上传
 */
public class FileUploadPresenter extends BaseEventPresenter {
    /**
     * Receives the values decoded in onActivityResult: the captured photo path, chosen FileItems,
     * a chosen location or chosen upload files.
     */
    private FileUploadHandleInterface handler;

    public FileUploadPresenter(BasePageInterface page, FileUploadHandleInterface handler) {
        super(page);
        this.handler = handler;
    }

    /**
     * A null bundle means the callback is never invoked; otherwise it runs exactly once, and any
     * of its three arguments can be null when that key is absent.
     */
    public static void initFromBundle(Bundle bundle, @NonNull BundleInitCallback callback) {
        if (bundle != null) {
            callback.onInitialized((SpaceLocation) bundle.getSerializable("spaceLocation"), getSelectedItems
                    (bundle), (UploadType) bundle.getSerializable("uploadType"));
        }
    }

    /**
     * Keys are checked in a fixed priority: the image picker result first, then the file picker
     * result, then the plain "itemSelected" list. Null is returned when none of them is present.
     */
    public static ArrayList<UploadFileBeen> getSelectedItems(@NonNull Bundle bundle) {
        if (bundle.containsKey("itemSelectedImage")) {
            return ImageSelectedActivity.getSelectedImages(bundle);
        } else if (bundle.containsKey("ItemSelectedFile")) {
            return FilePickerActivity.getSelectedFiles(bundle);
        } else if (bundle.containsKey("itemSelected")) {
            // Unchecked cast; the value is whatever list was stored under "itemSelected", possibly
            // null.
            return (ArrayList<UploadFileBeen>) bundle.getSerializable("itemSelected");
        }
        return null;
    }

    /**
     * True only for a non-null list with at least one entry.
     */
    public static boolean hasSelectedItems(@NonNull Bundle bundle) {
        ArrayList<UploadFileBeen> list = getSelectedItems(bundle);
        return list != null && list.size() > 0;
    }

    /**
     * A single item is wrapped in a one-element list; null starts the same screen with no
     * preselected files.
     */
    public static void startUploadSingle(BasePageInterface page, SpaceLocation location, @Nullable UploadFileBeen
            data, UploadType uploadType) {
        if (data != null) {
            ArrayList<UploadFileBeen> items = new ArrayList<>();
            items.add(data);
            startUploadForResult(page, location, items, uploadType);
        } else {
            startUploadForResult(page, location, null, uploadType);
        }
    }

    public static void startUploadForResult(BasePageInterface page, SpaceLocation location, @Nullable
    ArrayList<UploadFileBeen> data, UploadType uploadType) {
        Context context = page.getContext();
        // With no context the page is detached, so nothing is launched and the caller gets no
        // result.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, UploadBusinessActivity.class);
        if (location != null) {
            intent.putExtra("spaceLocation", location);
        }
        // An empty list is treated like null: the extra is left off, so the started screen sees no
        // "itemSelected" key.
        if (data != null && !data.isEmpty()) {
            intent.putExtra("itemSelected", data);
        }
        intent.putExtra("uploadType", uploadType);
        // Result code 41006 is not handled by onActivityResult here, so the caller must handle it
        // itself.
        page.startActivityForResult(intent, 41006);
    }

    public static void pickFromThirdParty(final BasePageInterface page) {
        // Nothing happens if the permission is refused. On grant, LockManager is told to skip its
        // next lock for the current activity class before the camera opens; the photo comes back
        // through request code 41002 in onActivityResult.
        SystemPermissionHelper.requestCameraPermission(page.getBaseActivity(), new SystemPermissionHelper.RequestResultListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    LockManager.getInstance().skipNextLock(page.getBaseActivity().getClass());
                    ThirdPartyRedirect.openCamera(page, 41002);
                }
            }
        });
    }

    public static void startDocumentScan(final BasePageInterface page, final SpaceLocation location) {
        // Starts the scan screen with plain startActivity, so no result returns to this presenter;
        // the location extra is optional.
        SystemPermissionHelper.requestCameraPermission(page.getBaseActivity(), new SystemPermissionHelper.RequestResultListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    Intent scanIntent = new Intent(page.getContext(), ScanUploadActivity.class);
                    if (location != null) {
                        scanIntent.putExtra("spaceLocation", location);
                    }
                    page.getContext().startActivity(scanIntent);
                    CybezoAnimationUtils.transitionSlideBottomIn(page.getBaseActivity());
                }
            }
        });
    }

    public void uploadFiles(SpaceLocation location, ArrayList<UploadFileBeen> uploadFiles) {
        // False means no prompt is needed and files are queued right away; true means the dialog
        // has taken over queuing and finishing. Analytics are logged in both cases, before the
        // user has answered any dialog.
        if (!confirmCellularUpload(location, uploadFiles)) {
            for (UploadFileBeen file : uploadFiles) {
                AppDebug.debug("FileUploadPresenter", "==========================>>>>>>>>>  startUpload "
                        + file.getName());
                // location must be non-null here; its folder id is read again for each file.
                UploadHelper.instance.uploadFile(location.getFolderId(), file);
            }
            finishWithLocation(location);
        }
        AnalysisManager.logUploads(getContext2(), uploadFiles);
    }

    /**
     * @return true if need to ask user
     */
    private boolean confirmCellularUpload(final SpaceLocation location, final ArrayList<UploadFileBeen> uploadFiles) {
        final Context context = getContext2();
        // The total byte size of the batch and the Wi-Fi-only setting decide whether to ask first;
        // when they do, a dialog is shown and true is returned at once, before the user answers.
        if (SystemHelper.isWifiOnlyRestricted(context, getTotalSize(uploadFiles), SettingProvider.isWifiDownloadOnly())) {
            SimpleDialogBuilder.builder().setContent(getString(R.string.tips_network_cost_mobile_traffic)).setOkText
                    (getString(R.string.still_continue)).setCancelText(getString(R.string.cancel)).setActionButtonClick(new
                    DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button queues the files, but every button press dismisses
                    // the dialog and finishes the activity with the location, so cancelling also
                    // closes the screen.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        for (UploadFileBeen uploadFile : uploadFiles) {
                            UploadHelper.instance.uploadFile(location.getFolderId(), uploadFile);
                        }
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dialog.dismiss();
                    }
                    dialog.dismiss();
                    finishWithLocation(location);
                }
            }).build().show(page.getSupportFragmentManager(), "uploadFile");
            return true;
        }
        return false;
    }

    private void finishWithLocation(SpaceLocation location) {
        // setResult is called before finishing so the caller receives RESULT_OK together with the
        // chosen location.
        BaseActivity activity = page.getBaseActivity();
        Intent intent = new Intent();
        intent.putExtra("spaceLocation", location);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.supportFinishAfterTransition();
        CybezoAnimationUtils.transitionSlideBottomOut(activity);
    }

    /**
     * Adds SystemHelper.getFileSize for each path; an empty list gives 0, and files of 3 MB and 2
     * MB give 5 MB.
     */
    public static long getTotalSize(@NonNull List<UploadFileBeen> filesToUpload) {
        long size = 0;
        for (int i = 0; i < filesToUpload.size(); i++) {
            size += SystemHelper.getFileSize(filesToUpload.get(i).getPath());
        }
        return size;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        // The camera branch comes before the null-data check because it reads the stored
        // ThirdPartyRedirect.imageCaptureUri rather than the returned intent. It reports the
        // result as handled even when no path could be read.
        if (41002 == requestCode && resultCode == Activity.RESULT_OK) {
            if (ThirdPartyRedirect.imageCaptureUri != null) {
                Cursor cursor = getContext2().getContentResolver().query(ThirdPartyRedirect.imageCaptureUri, null,
                        null, null, null);
                if (cursor != null) {
                    try {
                        // The handler is called only when the cursor has a first row and a DATA
                        // column; a missing column (-1) or an empty cursor is skipped silently.
                        int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                        if (cursor.moveToFirst() && column >= 0) {
                            handler.onCameraCaptured(cursor.getString(column));
                        }
                    } finally {
                        // finally closes the cursor even if the handler throws.
                        cursor.close();
                    }
                }
            }
            return true;
        }
        // Every remaining case reads extras from data, so a null intent is reported as not
        // handled.
        if (data == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 41003) {
            // 41003 is the code sent by openFileSelect.
            ArrayList<FileItem> fileItems = FileSelectActivity.getSelectedItems(data.getExtras());
            handler.onFilesSelected(fileItems);
            return true;
        } else if (resultCode == Activity.RESULT_OK && requestCode == 41004) {
            // 41004 comes from openFolderSelect; a result without a location is still consumed but
            // the handler is not called.
            SpaceLocation spaceLocation = (SpaceLocation) data.getSerializableExtra("spaceLocation");
            if (spaceLocation != null) {
                handler.onLocationSelected(spaceLocation);
            }
            return true;
        } else if (resultCode == Activity.RESULT_OK && requestCode == 4100) {
            ArrayList<UploadFileBeen> uploadFiles = ImageSelectedActivity.getSelectedImages(data.getExtras());
            if (uploadFiles != null) {
                handler.onUploadFilesSelected(uploadFiles);
            }
            return true;
        } else if (resultCode == Activity.RESULT_OK && requestCode == 41001) {
            ArrayList<UploadFileBeen> uploadFiles = FilePickerActivity.getSelectedFiles(data.getExtras());
            if (uploadFiles != null) {
                handler.onUploadFilesSelected(uploadFiles);
            }
            return true;
        }
        // Non-OK results with data, and unknown request codes, return false so other handlers can
        // try them.
        return false;
    }

    public static void openFolderSelect(BasePageInterface page, boolean isCreateFolderMode) {
        Intent intent = new Intent(page.getContext(), FolderSelectActivity.class);
        // Passes the create-folder flag through; the result returns under 41004.
        intent.putExtra("CREATE_FOLDER_MODE", isCreateFolderMode);
        page.startActivityForResult(intent, 41004);
        CybezoAnimationUtils.transitionSlideBottomIn(page.getBaseActivity());
    }

    public static void openFileSelect(BasePageInterface page, SpaceLocation location, ArrayList<BaseItem> disableList,
                                      boolean isMultiMode) {
        Intent intent = new Intent(page.getContext(), FileSelectActivity.class);
        if (location != null) {
            intent.putExtra("spaceLocation", location);
        }
        // The multi-select flag and the optional list of items to disable are passed to the
        // selector; the result returns under 41003.
        intent.putExtra("allow_multiple", isMultiMode);
        if (disableList != null) {
            intent.putExtra("disableList", disableList);
        }
        page.startActivityForResult(intent, 41003);
        CybezoAnimationUtils.transitionSlideBottomIn(page.getBaseActivity());
    }

    /**
     * The upload type picks the screen: the three image types open a multi-select image picker,
     * photo opens a single-select one, and allfiles or collection_upload open the file picker. Any
     * other type leaves intent null, and nothing is started.
     */
    public static void openUploadPicker(BasePageInterface page, Integer confirmTextId, UploadType uploadType) {
        Intent intent = null;
        int requestCode = -1;
        Bundle args = new Bundle();
        Context context = page.getContext();
        if (uploadType == UploadType.image || uploadType == UploadType.home_image || uploadType == UploadType
                .collection_image) {
            intent = new Intent(context, ImageSelectedActivity.class);
            args.putBoolean("android.intent.extra.ALLOW_MULTIPLE", true);
            requestCode = 4100;
        } else if (uploadType == UploadType.photo) {
            intent = new Intent(context, ImageSelectedActivity.class);
            args.putBoolean("android.intent.extra.ALLOW_MULTIPLE", false);
            requestCode = 4100;
        } else if (uploadType == UploadType.allfiles || uploadType == UploadType.collection_upload) {
            requestCode = 41001;
            intent = FilePickerActivity.createIntent(context, true, 50, FilePicker.Mode.file, confirmTextId);
        }
        if (intent != null) {
            intent.putExtras(args);
            intent.putExtra("uploadType", uploadType);
            if (confirmTextId != null) {
                // The confirm label is resolved to a string here, so the picker gets text rather
                // than a resource id.
                intent.putExtra("confirmText", context.getString(confirmTextId));
            }
            page.startActivityForResult(intent, requestCode);
            CybezoAnimationUtils.transitionSlideBottomIn(page.getBaseActivity());
        }
    }

    /**
     * Unlike the other openers, this one plays no slide transition; its result code 41005 is not
     * handled in onActivityResult.
     */
    public static void openSelectAndUpload(BasePageInterface page, @Nullable ArrayList<UploadFileBeen> files,
                                           UploadType uploadType) {
        BaseActivity activity = page.getBaseActivity();
        Intent intent = new Intent(activity, SelectAndUploadActivity.class);
        Bundle args = buildArguments(files, uploadType);
        intent.putExtras(args);
        page.startActivityForResult(intent, 41005);
    }

    public static Bundle buildArguments(@Nullable ArrayList<UploadFileBeen> files, UploadType uploadType) {
        Bundle args = new Bundle();
        args.putSerializable("uploadType", uploadType);
        // A null list is still stored under "itemSelected", so getSelectedItems finds the key and
        // returns null.
        args.putSerializable("itemSelected", files);
        return args;
    }


    /**
     * Called by initFromBundle with the location, selected items and upload type read from the
     * bundle.
     */
    public interface BundleInitCallback {
        void onInitialized(SpaceLocation location, ArrayList<UploadFileBeen> selectedItems, UploadType uploadType);
    }
}
