package com.cybezo.file.comments;

import com.cybezo.model.Comment;

/**
 * A comment list that marks the comments the user has not read yet.
 */
public interface IUnreadTipView {
    /**
     * The unread mark of the comment changed: show the comment again.
     */
    void showUnreadTip(Comment comment);
}
