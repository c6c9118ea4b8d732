package com.cybezo.file.comments.file;

import com.cybezo.file.comments.ICommentView;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.User;

import java.util.List;

public interface IFileCommentView extends ICommentView {
    void showCommentBundle(BaseItem baseItem, DataTypes.CommentItemBundle commentItemBundle);

    void addMembers(List<User> tempUserList);

    void finish();
}
