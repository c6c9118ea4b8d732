package com.cybezo.contacts.detail.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.msg.R;
import com.cybezo.service.search.BaseSearchTableFragment;



public class GroupMemberSearchTabFragment extends BaseSearchTableFragment {


    @Override
    protected String getSearchHint() {
        return getString(R.string.search_members);
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createView(inflater, savedInstanceState);
        setTabLayoutVisible(false);
        return view;
    }

    @Override
    protected void setupTabs() {
        addTab(getString(R.string.search_group_members), "department_member_search", GroupMemberSearchFragment.class, getArguments(), false);
    }

    @Override
    protected String getPageTag() {
        return GroupMemberSearchTabFragment.class.getSimpleName();
    }
}
