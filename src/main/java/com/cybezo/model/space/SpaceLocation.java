package com.cybezo.model.space;

import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FolderItem;

import java.io.Serializable;

public class SpaceLocation implements Serializable {
    public SpaceType spaceType;
    public FolderItem folderItem;
    public long timesamp;

    public boolean isDepartmentSpace() {
        return spaceType != null && spaceType.department != null && folderItem == null;
    }

    public boolean isInFolder() {
        return folderItem != null;
    }

    public boolean isPersionalSpace() {
        return spaceType != null && spaceType.type.equals(SpaceType.Type.personal_space.name());
    }

    public boolean isExternalSpace() {
        return spaceType != null && spaceType.type.equals(SpaceType.Type.external_space.name());
    }

    public boolean isCollabSpace() {
        return spaceType != null && spaceType.type.equals(SpaceType.Type.collab_space.name());
    }


    public long getFolderId() {
        return folderItem != null ? folderItem.id : 0;
    }

    public String getFileName() {
        return folderItem != null ? folderItem.name : "";
    }

    public long getDepartmentId() {
        return spaceType != null && spaceType.department != null ? spaceType.department.getId() : 0;
    }


    public SpaceLocation(Department department) {
        this.spaceType = new SpaceType(department);
    }

    public SpaceLocation(FolderItem folderItem) {
        this.folderItem = folderItem;
        this.spaceType = folderItem.full_space;
    }

    public SpaceLocation(SpaceType spaceType) {
        this.spaceType = spaceType;
    }

    public Department getDepartment() {
        return spaceType != null ? spaceType.department : null;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SpaceLocation) {
            SpaceLocation location = (SpaceLocation) o;
            return location.getFolderId() == getFolderId()
                    && location.getDepartmentId() == getDepartmentId()
                    &&((spaceType != null && location.spaceType != null && spaceType.type.equals(location.spaceType.type)) || spaceType == location.spaceType);
        } else
            return false;
    }
}
