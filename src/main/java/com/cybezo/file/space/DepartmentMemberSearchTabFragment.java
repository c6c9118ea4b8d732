package com.cybezo.file.space;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.file.R;
import com.cybezo.service.search.BaseSearchTableFragment;

public class DepartmentMemberSearchTabFragment extends BaseSearchTableFragment {

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_members);
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = super.createView(inflater, savedInstanceState);
        setTabLayoutVisible(false);
        return contentView;
    }

    @Override
    protected void setupTabs() {
        addTab(getString(R.string.department_member), "department_member_search", DepartmentMemberSearchFragment.class, getArguments(), false);
    }

    @Override
    protected String getPageTag() {
        return DepartmentMemberSearchTabFragment.class.getSimpleName();
    }

}
