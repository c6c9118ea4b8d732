package com.cybezo.file.filepicker;

import android.os.Bundle;
import android.os.Environment;

import com.cybezo.base.fragmentstack.BaseStackFragment;

public class FilePickerStackFragment extends BaseStackFragment {
    @Override
    public void onLoadData(boolean firstTime, Bundle bundle) {
        super.onLoadData(firstTime, bundle);
        if(firstTime) {
            getStackManager().setAnimationEnabled(false);
            if (bundle == null) {
                FilePicker.openDirectory(getStackManager(), Environment.getExternalStorageDirectory().getAbsolutePath());
            }
        }
    }

    @Override
    protected String getPageTag() {
        return FilePickerStackFragment.class.getSimpleName();
    }
}
