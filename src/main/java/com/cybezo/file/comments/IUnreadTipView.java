package com.cybezo.file.comments;

import com.cybezo.model.Comment;

/**
 * Single callback that shows an unread tip for a comment.
 */
public interface IUnreadTipView {
    void showUnreadTip(Comment comment);
}
