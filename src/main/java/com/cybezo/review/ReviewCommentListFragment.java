/*
 * Shows one review's detail screen: a header for the review, its attached file items, a titled
 * comment section and an input bar for text or voice replies with @ mentions. A
 * ReviewCommentPresenter created in onCreate loads the review and reports back through
 * onReviewLoaded, onCommentAdded, onCommentRemoved and hideLoading, which post their view work
 * with runOnUiThread. The nested MyAdapter keeps its own copies of the file items and comments and
 * builds the flat row list from them; adding or removing a comment edits that row list in place
 * instead of rebuilding it. The reviewInfo field is shared state: it decides the action bar's edit
 * button, whether the input bar shows, and whether file rows respond to taps. onCreate must run
 * before createView, because the view listeners call the presenter and read reviewId.
 */
package com.cybezo.review;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.difflist.DelegateViewBindFilter;
import com.cybezo.difflist.FastScrollLinearLayoutManager;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.file.comments.AtTextWatcher;
import com.cybezo.file.comments.CommentInputViewHolderV2;
import com.cybezo.file.comments.delegate.CommentItemDelegate;
import com.cybezo.file.comments.media.VoicePlayPresenter;
import com.cybezo.file.fileload.VoiceFileLoadManager;
import com.cybezo.file.folderlist.adapters.element.ExpandElement;
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.file.folderlist.adapters.element.ItemEmptyDelegate;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.review.delegate.ReviewFileInfoHolder;
import com.cybezo.review.delegate.ReviewFileItemDelegate;
import com.cybezo.review.delegate.ReviewHeaderDelegate;
import com.cybezo.review.view.IReviewCommentView;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.KeyboardLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 具体评论Fragment
 */
@Deprecated
public class ReviewCommentListFragment extends BaseFragment implements IReviewCommentView {
    /**
     * Packs the arguments that onCreate reads back; an unreadCount above zero makes the first
     * successful load jump to the end of the list.
     */
    public static Bundle createArguments(long id, int unreadCount) {
        Bundle bundle = new Bundle();
        bundle.putLong("review_id", id);
        bundle.putInt("unreadCount", unreadCount);
        return bundle;
    }

    /**
     * Filled by ViewBinder.bind in createView; refreshInputState hides it when the review is
     * missing, expired or complete.
     */
    @ViewBind(R.id.layout_input)
    private View inputArea;
    @ViewBind(R.id.keyboard_layout)
    private KeyboardLayout keyboardLayout;
    @ViewBind(com.cybezo.base.R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(com.cybezo.base.R.id.list)
    private RecyclerView recyclerView;
    @ViewBind(com.cybezo.base.R.id.loading)
    View loading;
    @ViewBind(R.id.comment_content)
    View listArea;

    /**
     * Set in initRecyclerView and used only for the non-smooth jump, which puts the target row at
     * offset 0.
     */
    private LinearLayoutManager layoutManager;
    long reviewId;
    private int unreadCount;
    /**
     * True only from onCreate until the first onReviewLoaded, so the jump to the bottom happens
     * once per fragment instance.
     */
    private boolean unreadPending = false;

    CommentInputViewHolderV2 inputViewHolder;
    AtTextWatcher atTextWatcher;
    MyAdapter adapter;
    ReviewCommentPresenter presenter;
    private VoicePlayPresenter voicePlayPresenter;
    /**
     * Null until the first load or an edit result arrives; the action bar, input bar and file row
     * listeners all treat null as not loaded yet.
     */
    DataTypes.ReviewInfoBundle reviewInfo;
    UserInfo currentUser;

    @Override
    protected String getPageTag() {
        return ReviewCommentListFragment.class.getSimpleName();
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    /**
     * An edit button is added only when the logged-in contact equals the review's inviter and the
     * review is not complete. refreshInputState calls this again after each load, so the bar
     * follows the latest reviewInfo.
     */
    @Override
    public void onActionBarReady(ActionLayoutManager actionBar) {
        super.onActionBarReady(actionBar);
        if (actionBar != null) {
            final UserInfo contact = SettingProvider.getContact(getActivity());
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                    .title(getString(R.string.review_detail));
            if (reviewInfo != null) {
                if (contact.equals(reviewInfo.inviter) && !reviewInfo.is_complete) {//自己发起并不在完成状态
                    builder.rightConfirmText(getString(R.string.edit))
                            .rightConfirmClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CybezoRedirector.openEditReview(ReviewCommentListFragment.this, reviewInfo.id, reviewInfo);
                                }
                            });
                }
            }
            // The confirm action stays enabled only while the review is not complete; with no
            // review loaded yet its state is left untouched.
            actionBar.applyParams(builder.build());
            if (reviewInfo != null) {
                actionBar.setConfirmEnabled(!reviewInfo.is_complete);
            }
        }
    }


    /**
     * The presenter gets the first chance at every result and returns true when it consumed it.
     * For request code 8 with RESULT_OK, a "review_info" extra replaces the local state without a
     * network call. If that extra is missing or null, the review is fetched again by reviewId.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("review_info")) {
                    DataTypes.ReviewInfoBundle reviewData = (DataTypes.ReviewInfoBundle) data.getSerializableExtra("review_info");
                    if (reviewData != null) {
                        reviewInfo = reviewData;
                        adapter.setReviewInfo(reviewData);
                        adapter.setBaseItems(reviewData.getBaseItems());
                        adapter.rebuildItems();
                        refreshInputState();
                        return;
                    }
                }
                presenter.loadReview(reviewId);
            }
        }
    }

    /**
     * presenter and reviewId are set up here and later used by the view listeners. unreadCount is
     * removed from the arguments once read, so a later onCreate with the same Bundle does not
     * repeat the jump to the bottom.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUser = SettingProvider.getContact(getActivity());
        presenter = new ReviewCommentPresenter(this, this);
        Bundle args = getArguments();
        reviewId = args.getLong("review_id");
        if (args.containsKey("unreadCount")) {
            unreadCount = args.getInt("unreadCount");
            args.remove("unreadCount");
        }
        unreadPending = unreadCount > 0;
        // Routes voice file loading for comments through the review-specific loader of
        // VoiceFileLoadManager.
        voicePlayPresenter = new VoicePlayPresenter() {
            @Override
            protected void loadVoiceFile(Comment comment, final VoiceFileLoadManager.OnVoiceFileLoadListener listener) {
                VoiceFileLoadManager.getInstance().loadReviewVoiceComment(comment, listener);
            }
        };
    }

    /**
     * Stops voice playback and closes the keyboard when the fragment stops; inputViewHolder is
     * created in createView, so this expects the view to exist.
     */
    @Override
    public void onStop() {
        super.onStop();
        voicePlayPresenter.stop2();
        inputViewHolder.hideSoftInput();
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.review_comment_container_layout, null);
        // Binding must come before initViews, because initInputArea and initRecyclerView use the
        // bound views.
        ViewBinder.bind(this, view);
        initViews();
        return view;
    }

    private void initViews() {
        initInputArea();
        initRecyclerView();
        // A pull-to-refresh reloads the whole review; hideLoading later stops the refresh spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadReview(reviewId);
            }
        });
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == -3) {
                    scrollToBottom(true);
                }
            }
        });
    }


    private void initInputArea() {
        // Text sends pass a null voice path and zero duration, while voice sends pass a null
        // message; the presenter tells the two kinds apart by these arguments.
        inputViewHolder = new CommentInputViewHolderV2(activity, getChildFragmentManager(), inputArea);
        inputViewHolder.setHint(getString(R.string.add_reply));
        inputViewHolder.setOperateListener(new CommentInputViewHolderV2.OperateListener() {
            @Override
            public void onSendText(String message) {
                presenter.sendComment(reviewId, message, null, 0);
            }

            @Override
            public void onSendVoice(String voiceFilePath, long duration) {
                presenter.sendComment(reviewId, null, voiceFilePath, duration);
            }
        });
        // The assignment inside the call keeps the watcher so the comment click listener and
        // showAtUsers can pass it to the insert methods.
        inputViewHolder.setAtTextWatcher(atTextWatcher = new AtTextWatcher(activity, inputViewHolder.getEditText()) {
            @Override
            public void onAtTriggered(Bundle bundle) {
                presenter.openAtSelector(ReviewCommentListFragment.this, reviewId);
            }
        });
        // Limits typed replies to 500 characters and gives a message containing that same limit.
        CybezoTextUtils.setMaxLength(inputViewHolder.getEditText(), 500,
                activity.getString(R.string.comment_words_limit, 500));
    }


    /**
     * The list delegates handle comment rows, the review header, a divider, file rows, the expand
     * toggle, the section title and the empty placeholder. Together they cover every element type
     * that MyAdapter.rebuildItems produces.
     */
    private void initRecyclerView() {
        FragmentActivity activity = getActivity();
        recyclerView.setLayoutManager(layoutManager = new FastScrollLinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(activity));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag closes the keyboard so the list gets the full height.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    inputViewHolder.hideSoftInput();
                }
            }
        });
        adapter = new MyAdapter(activity);
        CommentItemDelegate commentDelegate = new ReviewCommentListFragmentCommentDelegate(this, activity);
        commentDelegate.setContactClickListener(new ReviewCommentListFragmentContactClickListener(this));
        commentDelegate.setItemClickListener(new ItemClickListener<Comment>() {

            @Override
            public void onItemClick(View v, Comment item, int position) {
                // Tapping a comment by someone else inserts an @ mention of its author; tapping
                // your own comment does nothing.
                if (SettingProvider.getContact(getContext()).getId() != item.user.getId()) {
                    inputViewHolder.insertAtUser(item.user, atTextWatcher);
                }
            }
        });
        commentDelegate.setItemLongClickListener(new ItemClickListener<Comment>() {
            @Override
            public void onItemClick(View v, Comment Item, int position) {
                // Long press copies only text comments; voice comments are ignored.
                if (!Item.is_voice) {
                    ThirdPartyRedirect.copyToClipboard(getActivity(), Item.content);
                    MessageToast.showText(getActivity(), getString(R.string.review_been_copied));
                }
            }
        });
        commentDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<Comment>() {
            @Override
            public void onSwipeMenuClick(View view, String type, Comment item, int index) {
                presenter.onDeleteConfirmed(item, type);
            }
        });
        commentDelegate.setVoicePlayPresenter(voicePlayPresenter);
        adapter.addDelegate(commentDelegate);
        adapter.addDelegate(new ReviewHeaderDelegate(activity));
        adapter.addDelegate(new DividerElementDelegate(activity));
        ReviewFileItemDelegate delegate = new ReviewFileItemDelegate(activity, reviewId);
        delegate.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {

            @Override
            public void onViewBind(BaseItem item, int position, RecyclerView.ViewHolder holder) {
                ReviewFileInfoHolder viewHolder = (ReviewFileInfoHolder) holder;
                // The tip has a fixed priority. A completed review disables every file row;
                // otherwise a row the user lacks permission for is disabled; only the remaining
                // rows get the normal permission tip and stay clickable.
                if (reviewInfo != null && reviewInfo.is_complete) {//批资料已结束
                    viewHolder.showCompletedTip();
                    viewHolder.setClickable(false);
                } else if (PermissionsManager.isMissingPermissions(item)) {//权限不足
                    viewHolder.showNoPermissionTip();
                    viewHolder.setClickable(false);
                } else {
                    viewHolder.bindPermissionTip(item);
                    viewHolder.setClickable(true);
                }
            }
        });
        delegate.setOnItemClickListener(new ItemClickListener<BaseItem>() {
            @Override
            public void onItemClick(View v, BaseItem item, int position) {
                // Taps are ignored until the review is loaded. They are also ignored for anyone
                // but the inviter once the review is expired or complete. For example, a
                // non-inviter on an expired review gets no response, while the inviter on a
                // completed review can still open files.
                if ((reviewInfo == null || (!SettingProvider.isLoginUser(reviewInfo.inviter) && (reviewInfo.is_expired || reviewInfo.is_complete)))) {
                    return;
                }
                if (item instanceof FileItem) {
                    // For picture items, the browser also gets all picture items of the review so
                    // the user can page through them; other files get null.
                    CybezoRedirector.openSimpleBrowserForReview(getActivity(), (FileItem) item,
                            (CybezoFileCache.isPictureItem(item) ? FileIconUtils.filterPictureItems(reviewInfo.getBaseItems()) : null),
                            reviewInfo.id);
                }
            }
        });
        adapter.addDelegate(delegate);
        adapter.addDelegate(new ExpandElementDelegate(activity) {
            @Override
            public void onItemClick(View view, ExpandElement data, int position) {
                // Flips between showing three file items and all of them, then rebuilds the rows.
                adapter.toggleExpanded();
            }
        });
        adapter.addDelegate(new TitleElementDelegate(activity));
        adapter.addDelegate(new ItemEmptyDelegate(activity));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Targets the last row; with 5 rows this asks scrollToPosition for position 4.
     */
    public void scrollToBottom(boolean smooth) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            scrollToPosition(adapter.getItemCount() - 1, smooth);
        }
    }

    private void scrollToPosition(int position, boolean smooth) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Position 0 is rejected as well as out-of-range positions, so a list with a single row
        // never scrolls.
        if (adapter != null && position > 0 && position < adapter.getItemCount()) {
            if (smooth) {
                recyclerView.smoothScrollToPosition(position);
            } else {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }


    /**
     * The input bar shows only for a loaded review that is neither expired nor complete. It then
     * re-applies the action bar, because the edit button depends on the same state.
     */
    void refreshInputState() {
        if (reviewInfo == null || reviewInfo.is_expired || reviewInfo.is_complete) {
            inputArea.setVisibility(View.GONE);
        } else {
            inputArea.setVisibility(View.VISIBLE);
        }
        onActionBarReady(getActionLayoutManager());
    }

    @Override
    public void onLoadData(boolean retry, Bundle data) {
        super.onLoadData(retry, data);
        // Only a retry shows the loading view and fetches again; a first call does only what the
        // base class does.
        if (retry) {
            showLoading();
            presenter.loadReview(reviewId);
        }
    }

    @Override
    public void onCommentAdded(final Comment comment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null comment still scrolls to the bottom but leaves the typed input and the
                // list unchanged.
                if (comment != null) {
                    inputViewHolder.clearInput();
                    adapter.addComment(comment);
                }
                scrollToBottom(true);
            }
        });
    }


    @Override
    public void onCommentRemoved(final Comment comment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, because MyAdapter.removeComment edits the row list and
                // fires notify calls.
                adapter.removeComment(comment);
            }
        });
    }

    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listArea.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.stopRefreshing();
                listArea.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * reviewInfo is assigned before the update is posted, and the runnable reads the field rather
     * than data, so it sees whatever value the field holds when it runs. When unreadPending is
     * set, a jump without animation to the last row is queued 200 ms later, after the rebuild. The
     * flag is cleared on every load, so only the first load jumps.
     */
    @Override
    public synchronized void onReviewLoaded(DataTypes.ReviewInfoBundle data, final List<Comment> comments) {
        reviewInfo = data;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setReviewInfo(reviewInfo);
                adapter.setBaseItems(reviewInfo.getBaseItems());
                adapter.setComments(comments);
                adapter.rebuildItems();
                refreshInputState();
            }
        });
        if (unreadPending) {
            //滚动到底部
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom(false);
                }
            }, 200);
        }
        unreadPending = false;

    }

    @Override
    public void showAtUsers(final List<User> users) {
        // The presenter's chosen users are inserted at the cursor through the same watcher that
        // detects @ typing.
        inputViewHolder.insertAtUsers(users, atTextWatcher);
    }

    @Override
    public boolean canHandle(Throwable t) {
        // When access to the resource is denied, a dialog that cannot be cancelled tells the user
        // the review has expired. Its positive button navigates back. Returning true marks the
        // error as handled; any other throwable goes to the base class.
        if (NetworkException.NetExcep.resource_access_denied.equals(ExpectedExceptionHandler.getNetExceptionType(t))) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleDialogBuilder.builder()
                            .setContent(getString(R.string.review_has_expired))
                            .setOkText(getString(com.cybezo.nwafu.R.string.know))
                            .setCancelAble(false).setCancelOnTouchOutside(false)
                            .setActionButtonClick(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        getActivity().onBackPressed();
                                    }
                                    dialog.dismiss();
                                }
                            }).build()
                            .show(getSupportFragmentManager(), "review_exception_dialog");
                }
            });
            return true;
        }
        return super.canHandle(t);
    }

    /**
     * Rows come in a fixed order: the review header, the file items, an optional expand toggle, a
     * divider, the comment title, then either the comments or one empty placeholder.
     */
    static class MyAdapter extends ListDelegationAdapter<Serializable> {
        private DataTypes.ReviewInfoBundle reviewInfo;
        /**
         * Copies of the caller's lists, cleared and refilled by the setters, so later changes to
         * the caller's lists do not reach the adapter.
         */
        private final List<BaseItem> baseItems = new ArrayList<>();
        private final List<Comment> comments = new ArrayList<>();
        /**
         * Collapsed by default and kept across rebuilds, so a reload keeps the user's choice.
         */
        private boolean expanded = false;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        public void setReviewInfo(DataTypes.ReviewInfoBundle reviewInfo) {
            this.reviewInfo = reviewInfo;
        }

        public void setBaseItems(List<BaseItem> baseItems) {
            this.baseItems.clear();
            if (baseItems != null) {
                this.baseItems.addAll(baseItems);
            }
        }

        public void setComments(List<Comment> comments) {
            this.comments.clear();
            if (comments != null) {
                this.comments.addAll(comments);
            }
        }

        /**
         * The expand toggle appears only when there are more than three file items. For example,
         * five items while collapsed give: header, items 0–2, ExpandElement(false, 5), divider,
         * title, comments. With three or fewer items, all of them are shown and no toggle is
         * added.
         */
        public void rebuildItems() {
            List<Serializable> elements = new ArrayList<>();
            if (reviewInfo != null) {
                elements.add(reviewInfo);
            }
            if (baseItems.size() > 3) {
                if (expanded) {
                    elements.addAll(baseItems);
                } else {
                    elements.addAll(baseItems.subList(0, 3));
                }
                elements.add(new ExpandElement(expanded, baseItems.size()));
            } else {
                elements.addAll(baseItems);
            }
            elements.add(new DividerElement());
            elements.add(new TitleElement(context.getString(R.string.review_comment)));
            // An empty comment list puts a single placeholder row where the comments would go.
            if (comments.isEmpty()) {
                elements.add(new ItemEmptyDelegate.Element(null, context.getString(R.string.empty_review)));
            } else {
                elements.addAll(comments);
            }
            setItems(elements);
        }

        public void toggleExpanded() {
            expanded = !expanded;
            rebuildItems();
        }

        /**
         * Removes the comment from the stored list and from the displayed rows; both lookups use
         * equals. If the last comment is gone and no placeholder is shown, one is appended.
         * Because comments are always the final rows, the placeholder then sits right after the
         * title.
         */
        public void removeComment(Comment comment) {
            comments.remove(comment);
            List<Serializable> elements = getItems();
            int index = elements.indexOf(comment);
            if (index >= 0) {
                elements.remove(index);
                notifyItemRemoved(index);
            }
            boolean emptyDelegate = false;
            for (int i = 0; i < elements.size(); i++) {
                if (elements.get(i) instanceof ItemEmptyDelegate.Element) {
                    emptyDelegate = true;
                    break;
                }
            }

            if (!emptyDelegate && comments.isEmpty()) {
                elements.add(new ItemEmptyDelegate.Element(null, context.getString(R.string.empty_review)));
                notifyItemInserted(elements.size() - 1);
            }
        }

        /**
         * Any empty placeholder is removed first, then the comment is appended as the last row.
         * The row before it, which was the last row until now, is re-bound as well. With a header,
         * divider, title and one earlier comment, the new row is at index 4 and row 3 is
         * refreshed.
         */
        public void addComment(Comment comment) {
            List<Serializable> elements = getItems();
            for (int i = 0; i < elements.size(); i++) {
                if (elements.get(i) instanceof ItemEmptyDelegate.Element) {
                    elements.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
            comments.add(comment);
            elements.add(comment);
            notifyItemInserted(elements.size() - 1);
            if (elements.size() > 1) {
                notifyItemChanged(elements.size() - 2);
            }
        }
    }
}
