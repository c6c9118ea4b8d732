/*
 * Adapts the shared comment item delegate for the review comment list, so a comment is deletable
 * only when its user equals the hosting fragment's currentUser, read from the fragment at each
 * check.
 */
package com.cybezo.review;

import android.content.Context;

import com.cybezo.file.comments.delegate.CommentItemDelegate;
import com.cybezo.model.Comment;

class ReviewCommentListFragmentCommentDelegate extends CommentItemDelegate {
    final ReviewCommentListFragment fragment;

    ReviewCommentListFragmentCommentDelegate(ReviewCommentListFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    // Only comments written by the current user
    @Override
    protected boolean canDelete(Comment comment) {
        return this.fragment.currentUser.equals(comment.user);
    }
}
