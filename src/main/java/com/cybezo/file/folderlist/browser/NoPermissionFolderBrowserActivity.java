package com.cybezo.file.folderlist.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.file.R;
import com.cybezo.model.space.SpaceLocation;

public class NoPermissionFolderBrowserActivity extends BaseActivity {


    private SpaceLocation spaceLocation;
    private long reviewId = -1;

    @Override
    public String getPageName() {
        return NoPermissionFolderBrowserActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            spaceLocation = (SpaceLocation) getIntent().getSerializableExtra("spaceLocation");
            reviewId = getIntent().getLongExtra("review_id", -1);
            Bundle arguments = reviewId > 0 ? FolderBrowserStackFragment.createReviewArguments(spaceLocation, reviewId)
                    : FolderBrowserStackFragment.createArguments(spaceLocation, false, false, "");
            Fragment fragment = new FolderBrowserStackFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container
                            , fragment).commit();
        } else {
            spaceLocation = (SpaceLocation) savedInstanceState.getSerializable("spaceLocation");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("spaceLocation", spaceLocation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideLeftIn(this);
    }
}
