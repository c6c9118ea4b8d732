package com.cybezo.file.creatfolder.presenter;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;

public interface CreateItemInterface
{
    void onFolderCreated(FolderItem item, SpaceLocation location);

    void onFileCreated(FileItem item, SpaceLocation location, CreateType type);

    void onCreateFailed(Exception e, String name, CreateType type);
}
