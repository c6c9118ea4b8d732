/*
 * Hosts a SelectAndUploadFragment in the shared fragment_container layout and gives it the
 * launching intent's extras as its fragment arguments.
 */
package com.cybezo.file.upload.external;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.file.R;

public class SelectAndUploadActivity extends BaseActivity {

    @Override
    public String getPageName() {
        return SelectAndUploadActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new SelectAndUploadFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }
}
