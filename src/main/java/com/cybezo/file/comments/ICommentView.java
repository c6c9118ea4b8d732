package com.cybezo.file.comments;

import com.cybezo.model.Comment;

/**
 * Callback for comment changes; only onCommentAdded must be implemented, and the other three
 * default to doing nothing.
 */
public interface ICommentView {
    void onCommentAdded(Comment comment);

    default void onCommentRemoved(Comment comment) {
    }

    default void onCommentUpdated(Comment comment) {
    }

    default void setSubmitEnabled(boolean enabled) {
    }
}
