/*
 * Callbacks through which a review comment screen learns that loading ended, that the review info
 * and its comments arrived, or that a comment was added or removed.
 */
package com.cybezo.review.view;

import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.User;

import java.util.List;

public interface IReviewCommentView {

    void hideLoading();

    void onReviewLoaded(DataTypes.ReviewInfoBundle reviewInfo, List<Comment> comments);

    void onCommentAdded(Comment comment);

    /**
     * Receives a user list passed in for display.
     */
    void showAtUsers(List<User> users);

    void onCommentRemoved(Comment comment);
}
