package com.cybezo.file.upload;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.file.R;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.space.SpaceLocation;

import java.util.ArrayList;

public class UploadBusinessActivity extends BaseActivity {
    ArrayList<UploadFileBeen> files;
    SpaceLocation location;
    UploadType type;
    private FileUploadPresenter fileUploadPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileUploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(UploadBusinessActivity.this) {
            @Override
            public void onUploadFilesSelected(ArrayList<UploadFileBeen> uploadFileBeens) {
                files = uploadFileBeens;
                handleUpload(location, files, type);
            }

            @Override
            public void onLocationSelected(SpaceLocation target) {
                location = target;
                handleUpload(location, files, type);
            }
        });
        FileUploadPresenter.initFromBundle(getIntent().getExtras(), new FileUploadPresenter.BundleInitCallback() {
            @Override
            public void onInitialized(SpaceLocation location, ArrayList<UploadFileBeen> selectedItems, UploadType uploadType) {
                UploadBusinessActivity.this.location = location;
                UploadBusinessActivity.this.files = selectedItems;
                type = uploadType;
            }
        });
        handleUpload(location, files, type);
    }

    protected void handleUpload(SpaceLocation location, final ArrayList<UploadFileBeen> selectedItems, final UploadType uploadType) {
        if (uploadType == null) {
            throw new NullPointerException("no uploadType set");
        }
        if (selectedItems == null || selectedItems.isEmpty()) {
            fileUploadPresenter.openUploadPicker(this, location == null ? R.string.next : R.string.done, uploadType);
            return;
        }
        //上传入口
        if (location == null) {
            FileUploadPresenter.openSelectAndUpload(this, files, uploadType);
            supportFinishAfterTransition();
        } else {
            if (uploadType.equals(UploadType.external_single) || uploadType.equals(UploadType.external_multiple)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("spaceLocation", location);
                bundle.putBoolean("load_from_path", true);
                ARouter.getInstance().build("/cybezo/activity/MainActivity").with(bundle).navigation(this);
            }
            fileUploadPresenter.uploadFiles(location, selectedItems);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!fileUploadPresenter.onActivityResult(requestCode, resultCode, data)) {
            finish();
        }
    }

    @Override
    public String getPageName() {
        return UploadBusinessActivity.class.toString();
    }
}
