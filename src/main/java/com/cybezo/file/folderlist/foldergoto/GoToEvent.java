package com.cybezo.file.folderlist.foldergoto;

import com.cybezo.base.fragmentstack.FragmentStackContext;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.FolderItem;

public class GoToEvent {
    private FragmentStackContext fragment;
    private SpaceType spaceType;
    private FolderItem folderItem;
    private boolean silent = false;

    public GoToEvent(BaseFragment fragment, SpaceType spaceType) {
        this.fragment = fragment;
        this.spaceType = spaceType;
    }

    public GoToEvent(BaseFragment fragment, FolderItem folderItem) {
        this.fragment = fragment;
        this.folderItem = folderItem;
    }

    public GoToEvent(BaseFragment fragment, boolean silent) {
        this.fragment = fragment;
        this.silent = silent;
    }

    public SpaceType getSpaceType() {
        return spaceType;
    }

    public FolderItem getFolderItem() {
        return folderItem;
    }

    public FragmentStackContext getFragment() {
        return fragment;
    }

    public boolean isSilent() {
        return silent;
    }
}
