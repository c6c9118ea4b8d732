package com.cybezo.file.creatfolder.presenter;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;

public class SimpleCreateItemInterface implements CreateItemInterface
{
    @Override
    public void onFolderCreated(FolderItem item, SpaceLocation location)
    {

    }

    @Override
    public void onFileCreated(FileItem item, SpaceLocation location, CreateType createType)
    {

    }

    @Override
    public void onCreateFailed(Exception e, String name, CreateType type)
    {

    }
}
