/*
 * Shows a single search fragment chosen by the launching intent's action, passing the intent
 * extras as its arguments. An unknown or missing action finishes the activity at once. The
 * fragment is added only on a fresh start; after recreation the fragment manager restores the one
 * that exists.
 */
package com.cybezo;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.R;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.contacts.detail.group.GroupMemberSearchTabFragment;
import com.cybezo.file.folderlist.folderpage.folderdetail.FolderCollaberSearchTabFragment;
import com.cybezo.file.search.FileSearchTabFragment;
import com.cybezo.file.search.SpaceSearchTabFragment;
import com.cybezo.file.space.DepartmentMemberSearchTabFragment;
import com.cybezo.msg.search.MessageSearchTabFragment;
import com.cybezo.search.contact.ContactSearchTabFragment;

@Route(path = "/search/activity/SearchActivity")
public class SearchActivity extends BaseActivity {

    @Override
    public String getPageName() {
        return SearchActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        // Skipped on recreation so the restored fragment is not replaced by a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = createSearchFragment(getIntent().getAction());
            if (fragment == null) {
                finish();
                return;
            }
            // An empty Bundle stands in when there are no extras, so the fragment always receives
            // non-null arguments.
            fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Matching is exact and case-sensitive. equals is called on the literal, so a null action
     * matches nothing and yields null.
     */
    private Fragment createSearchFragment(String action) {
        if ("fangcloud.action.search.file_folder".equals(action)) {
            return new FileSearchTabFragment();
        } else if ("fangcloud.action.search.folder.space".equals(action)) {
            return new SpaceSearchTabFragment();
        } else if ("fangcloud.action.search.department.member".equals(action)) {
            return new DepartmentMemberSearchTabFragment();
        } else if ("fangcloud.action.search.folder.collaber".equals(action)) {
            return new FolderCollaberSearchTabFragment();
        } else if ("fangcloud.action.search.message".equals(action)) {
            return new MessageSearchTabFragment();
        } else if ("fangcloud.action.search.colleague".equals(action)) {
            return new ContactSearchTabFragment();
        } else if ("fangcloud.action.search.group.member".equals(action)) {
            return new GroupMemberSearchTabFragment();
        }
        return null;
    }

    /**
     * Every finish, including the unknown-action exit in onCreate, also runs the slide-bottom-out
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }
}
