package com.cybezo.file.folderlist.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.file.R;
import com.cybezo.model.space.SpaceLocation;

public class SimpleFolderBrowserActivity extends BaseActivity {

    @Override
    public String getPageName() {
        return SimpleFolderBrowserActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            Bundle arguments = FolderBrowserStackFragment.createArguments((SpaceLocation) getIntent().getSerializableExtra("spaceLocation"), false
                    , true, getIntent().getStringExtra("folder_detail_default_type"));
            Fragment fragment = new FolderBrowserStackFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container
                            , fragment).commit();

        }
    }
}
