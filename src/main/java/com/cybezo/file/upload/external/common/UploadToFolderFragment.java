/*
 * Tab page for picking an upload target folder. createView inflates the page and places a
 * recent-location list into its recentLocation container. getSelectedLocation later finds that
 * list through the fragment manager and returns its choice, or null while no list sits in the
 * container.
 */
package com.cybezo.file.upload.external.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.tab.TabPageInterface;
import com.cybezo.file.R;
import com.cybezo.model.space.SpaceLocation;

public class UploadToFolderFragment extends BaseFragment implements TabPageInterface {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected String getPageTag() {
        return UploadToFolderFragment.class.toString();
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upload_to_target, null);
        RecentLocationFragment fragment = new RecentLocationFragment();
        Bundle bundle = new Bundle();
        // Sets the space_department flag to true in the arguments before the list is attached.
        bundle.putBoolean("space_department", true);
        fragment.setArguments(bundle);
        // replace removes any list already in the container, so rebuilding the view leaves one
        // list instead of stacking them.
        getSupportFragmentManager().beginTransaction().replace(R.id.recentLocation, fragment).commit();
        return view;
    }

    @Nullable
    public SpaceLocation getSelectedLocation() {
        // Looks the list up by container id rather than keeping a field, so it reaches whichever
        // instance the container currently holds.
        RecentLocationFragment fragment = (RecentLocationFragment) getSupportFragmentManager().findFragmentById(R.id.recentLocation);
        if (fragment != null) {
            return fragment.getSelectedLocation();
        } else {
            return null;
        }
    }

    @Override
    public CharSequence getTitle() {
        return getString(R.string.update_new_file);
    }
}
