/*
 * Drives the review comment screen and reports every result to the IReviewCommentView. It loads a
 * review and its comments on a background executor, posts new comments behind a loading dialog,
 * and deletes comments after a confirmation dialog. Failures go to handleError or
 * onNetworkException, inherited from CommentPresenter. Mentions are picked in a separate selector
 * activity, and its result comes back through onActivityResult, which shows the chosen users on
 * the view. Deletion runs in order: onDeleteConfirmed, then showDeleteDialog, then deleteComment.
 */
package com.cybezo.review;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.CybezoRedirector;
import com.cybezo.api.ReviewApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.ext.router.FragmentResultRouter;
import com.cybezo.file.comments.CommentPresenter;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.review.view.IReviewCommentView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class ReviewCommentPresenter extends CommentPresenter {

    IReviewCommentView view;

    public ReviewCommentPresenter(BasePageInterface context, IReviewCommentView view) {
        super(context);
        this.view = view;
    }


    /**
     * Runs two fetches one after the other off the main thread through the task executor. The
     * bundle is fetched first, and the comments fetch depends on it. If either fetch throws,
     * hideLoading and onReviewLoaded are skipped and the exception goes to handleError.
     */
    public void loadReview(final long reviewId) {

        TaskBuilder.getExecuter().submit(new BaseProcessable() {

            @Override
            protected Object process(ProcessParam processParam) {
                try {
                    // fetch returns the response directly, so it blocks, which is why this work is
                    // submitted to the executor rather than run on the caller's thread.
                    DataTypes.ReviewInfoBundle reviewInfoBundle = (DataTypes.ReviewInfoBundle) NetEngine.request(ReviewApi.getReviewInfoBundle(reviewId)).fetch();
                    DataTypes.ReviewInfoComments comments = null;
                    // Comments are only loaded when the review itself exists
                    if (reviewInfoBundle != null) {

                        comments = (DataTypes.ReviewInfoComments) NetEngine.request(ReviewApi.getReviewComments(reviewId)).fetch();

                    }
                    view.hideLoading();
                    // The list is null when the review was missing or the comments response was
                    // null, so the view can receive (null, null) or (bundle, null).
                    view.onReviewLoaded(reviewInfoBundle, comments != null ? comments.review_comments : null);
                } catch (Exception e) {
                    handleError(e);
                }
                // The return value is unused, because onResult is empty and all view updates
                // happen inside process.
                return null;
            }

            @Override
            protected void onResult(ProcessParam processParam, Object o) {

            }
        });

    }

    /**
     * Returns at once while a loading dialog is already showing in the page's fragment manager, so
     * a repeated tap during a send starts no second request.
     */
    public void sendComment(long reviewId, String atInfo, String body, long replyTo) {
        if (LoadingBuilder.isShown(getPage().getSupportFragmentManager())) {
            return;
        }
        LoadingBuilder.builder().content(getString(R.string.sending)).build().show(getPage().getSupportFragmentManager());

        NetEngine.request(ReviewApi.createComment(reviewId, atInfo, body, replyTo)).observe()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        LoadingBuilder.dismiss(getPage().getSupportFragmentManager());
                    }
                })
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object value) {
                        handleResponse((DataTypes.CreateCommentResponse) value);
                    }

                    public void handleResponse(DataTypes.CreateCommentResponse createCommentResponse) {
                        view.onCommentAdded(createCommentResponse);
                        // The comment is added to the view first, and only then are the
                        // filtered-out receivers and groups from the response passed to the
                        // no-permission dialog.
                        if (createCommentResponse.hasAccessException()) {
                            showNoPermissionDialog(createCommentResponse.filtered_out_message_receivers, createCommentResponse.filtered_out_message_groups);
                        }

                        AnalysisManager.logEvent(getContext2(), EventType.Send_ReviewComment_Text);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only NetworkException is reported, and any other error ends with just
                        // the dialog dismissal from doFinally.
                        if (e instanceof NetworkException) {
                            onNetworkException((NetworkException) e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Routes through FragmentResultRouter with the fragment as origin, passing the review id as
     * review_id, a bottom slide-in transition and request code 203.
     */
    public void openAtSelector(BaseFragment fragment, long reviewId) {
        FragmentResultRouter.Companion.build(fragment, "/contacts/activity/ReviewAtSelectActivity")
                .withLong("review_id", reviewId)
                .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                .navigation(203);

    }

    /**
     * Fragments take the overload above. Any other page navigates with ARouter from its base
     * activity, using the same path, extra, transition and request code. Here ownerId is what goes
     * into review_id.
     */
    public void openAtSelector(BasePageInterface page, long ownerId) {
        if (page instanceof BaseFragment) {
            openAtSelector((BaseFragment) page, ownerId);
        } else {
            ARouter.getInstance().build("/contacts/activity/ReviewAtSelectActivity")
                    .withLong("review_id", ownerId)
                    .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                    .navigation(page.getBaseActivity(), 203);
        }
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // The selection is read only when the result carries data, and it is consumed only if it
        // is non-empty and resultCode is RESULT_OK. Anything else falls through to the superclass.
        if (data != null) {
            List selectedUsers = EditMemberPresenter.getSelectedListFromBundle(data.getExtras());
            if (selectedUsers != null && !selectedUsers.isEmpty() && resultCode == Activity.RESULT_OK) {
                view.showAtUsers(selectedUsers);
                return true;
            }
        }
        return super.onActivityResult(requestCode, resultCode, data);
    }

    public void openContact(Contact contact) {
        CybezoRedirector.openContactDetail(page.getBaseActivity(), contact);
    }

    /**
     * Proceeds only when the chosen value equals the localized delete label, and any other value
     * is ignored.
     */
    public void onDeleteConfirmed(Comment comment, String value) {
        if (getString(com.cybezo.nwafu.R.string.delete).equals(value)) {
            showDeleteDialog(comment);
        }
    }

    public void showDeleteDialog(final Comment comment) {
        SimpleDialogBuilder.builder()
                .setContent(getString(R.string.sure_delete_the_review))
                .setOkText(getString(com.cybezo.nwafu.R.string.delete))
                .setCancelText(getString(com.cybezo.base.R.string.ask_next))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog closes whichever button was pressed, and only the positive
                        // button triggers the deletion.
                        dialogInterface.dismiss();
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            deleteComment(comment);
                        }
                    }
                }).build()
                .show(getPage().getBaseActivity().getSupportFragmentManager(), "comment_delete_dialog");
    }

    final void deleteComment(final Comment comment) {


        // Runs asynchronously, and the view drops the comment only when the response reports
        // success. A response with success false changes nothing, while a request failure goes to
        // handleError.
        NetEngine.request(ReviewApi.deleteComment(comment.id))
                .enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
                    @Override
                    public void onSuccess(DataTypes.SimpleResponse response) {
                        if (response.success) {
                            view.onCommentRemoved(comment);
                        }

                    }

                    @Override
                    public void onFailure(Exception e) {
                        handleError(e);
                    }
                });

    }

}
