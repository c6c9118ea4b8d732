package com.cybezo.msg.collab;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.msg.view.IChildMessageListView;

public interface ICollabMessageListView extends IChildMessageListView {

    void showCollabMessages(DataTypes.CollabMsgBundle response);

    void openFolder(FolderItem item);

    void joinCollab(Message.CollabItemBundle bundle);

    void appendCollabMessages(DataTypes.CollabMsgBundle response);

    void hideLoading();
}
