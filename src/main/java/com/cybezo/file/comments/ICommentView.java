package com.cybezo.file.comments;

import com.cybezo.model.Comment;

/**
 * A page that sends comments through a {@link CommentPresenter}.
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
