package com.cybezo.msg.collab;

import com.cybezo.model.DataTypes;

public interface ICollabInfoView {
    void showCollabInfo(DataTypes.CollabFolderItemBundle bundle);

    void showCollabInfoError(DataTypes.CollabFolderItemBundle bundle);
}
