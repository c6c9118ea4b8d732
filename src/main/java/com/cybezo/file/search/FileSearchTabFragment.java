package com.cybezo.file.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.file.R;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.search.BaseSearchTableFragment;

public class FileSearchTabFragment extends BaseSearchTableFragment {
    private SpaceLocation spaceLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            spaceLocation = (SpaceLocation) getArguments().getSerializable("spaceLocation");
        }
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_files);
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = super.createView(inflater, savedInstanceState);
        setTabLayoutVisible(hasFolderLocation());
        return contentView;
    }

    private enum TAG {
        thisFolder, allFolder;

        public String tagName() {
            return "tag_" + name();
        }
    }

    @Override
    protected void setupTabs() {
        if (hasFolderLocation()) {
            addTab(getString(R.string.current_folder), TAG.thisFolder.tagName(), FileSearchFragment.class, getArguments());
        }
        addTab(getString(R.string.menu_all_folder), TAG.allFolder.tagName(), FileSearchFragment.class, new Bundle(), true);
    }

    private boolean hasFolderLocation() {
        return spaceLocation != null && spaceLocation.folderItem != null;
    }

    @Override
    protected String getPageTag() {
        return FileSearchTabFragment.class.toString();
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }
}
