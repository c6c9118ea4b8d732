/*
 * Activity that hosts the contact home fragment in a single container and passes its launch extras
 * to the fragment as arguments.
 */
package com.cybezo.contacts;

import android.os.Bundle;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.msg.R;

public class HomeContactActivity extends BaseActivity {

    @Override
    public String getPageName() {
        return HomeContactActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            HomeContactBaseFragment fragment = HomeContactBaseFragment.create(this);
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
