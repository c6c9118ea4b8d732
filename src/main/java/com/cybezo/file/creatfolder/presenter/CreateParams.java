package com.cybezo.file.creatfolder.presenter;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.space.SpaceLocation;

import java.io.Serializable;

class CreateParams implements Serializable
{
    public SpaceLocation location;
    public CreateType type;
    public String fileName;
    public BaseItem item;
    public boolean external;

    public long getFolderId()
    {
        return location != null ? location.getFolderId() : 0;
    }
}
