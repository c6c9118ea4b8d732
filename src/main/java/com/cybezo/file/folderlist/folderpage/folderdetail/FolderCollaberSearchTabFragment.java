package com.cybezo.file.folderlist.folderpage.folderdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.file.R;
import com.cybezo.service.search.BaseSearchTableFragment;

public class FolderCollaberSearchTabFragment extends BaseSearchTableFragment {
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
        addTab("collaber_search", "collaber_search", FolderCollaberSearchFragment.class, getArguments(), false);
    }

    @Override
    protected String getPageTag() {
        return FolderCollaberSearchTabFragment.class.getSimpleName();
    }
}
