package com.cybezo.file.comments.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.difflist.FastScrollLinearLayoutManager;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.file.R;
import com.cybezo.file.comments.AtTextWatcher;
import com.cybezo.file.comments.CommentInputViewHolderV2;
import com.cybezo.file.comments.IUnreadTipView;
import com.cybezo.file.comments.UnreadTipPresenter;
import com.cybezo.file.comments.delegate.CommentItemDelegate;
import com.cybezo.file.comments.media.VoicePlayPresenter;
import com.cybezo.file.fileload.VoiceFileLoadManager;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.service.file.IFolderListService;
import com.cybezo.service.preview.IPreviewService;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.KeyboardLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileCommentListFragment extends BaseFragment implements IUnreadTipView, IFileCommentView {
    CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    PageContainer pageContainer;
    View commentContent;
    private View inputLayout;
    private KeyboardLayout keyboardLayout;
    private ViewGroup fileInfoArea;

    CommentAdapter adapter;
    LinearLayoutManager layoutManager;
    CommentInputViewHolderV2 inputViewHolder;
    FileCommentPresenter presenter;
    private VoicePlayPresenter voicePlayPresenter;
    private FileCommentInfoHolder fileInfoHolder;
    long fileId;
    boolean isFolder;
    long messageId;
    BaseItem item;
    private boolean showItemInfo;
    boolean isCollaber;
    AtTextWatcher atTextWatcher;
    UnreadTipPresenter unreadTipPresenter;
    private boolean shouldScrollToMessage = true;

    public static Bundle createArguments(long fileId, boolean showItemInfo, long messageId, Boolean isFolder) {
        Bundle bundle = new Bundle();
        bundle.putLong("FileID", fileId);
        bundle.putBoolean("showItemInfo", showItemInfo);
        bundle.putLong("messageId", messageId);
        bundle.putBoolean("isFolder", isFolder);
        return bundle;
    }

    @Override
    protected String getPageTag() {
        return FileCommentListFragment.class.getSimpleName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!presenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        fileId = args.getLong("FileID");
        showItemInfo = args.getBoolean("showItemInfo");
        messageId = args.getLong("messageId");
        isFolder = args.getBoolean("isFolder");
        shouldScrollToMessage = messageId > 0;
        presenter = new FileCommentPresenter(this, this);
        voicePlayPresenter = new VoicePlayPresenter() {
            @Override
            protected void loadVoiceFile(final Comment comment, VoiceFileLoadManager.OnVoiceFileLoadListener loadVoiceCallback) {
                VoiceFileLoadManager.getInstance().loadVoiceComment(comment, loadVoiceCallback);
            }
        };
        unreadTipPresenter = new UnreadTipPresenter(this, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        voicePlayPresenter.stop2();
        inputViewHolder.hideSoftInput();
    }

    @Override
    public boolean consumeBackPress() {
        if (getContext() != null && item != null && adapter != null) {
            FileFolderService.getInstance().updateFileComments(item.getItemId(), adapter.getCommentCount());
        }
        return super.consumeBackPress();
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.file_comment_container_layout, null);
        initViews(root);
        return root;
    }

    private void initViews(View root) {
        refreshLayout = (CustomRefreshLayout) root.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) root.findViewById(R.id.list);
        pageContainer = (PageContainer) root.findViewById(R.id.page_content);
        commentContent = root.findViewById(R.id.comment_content);
        inputLayout = root.findViewById(R.id.layout_input);
        keyboardLayout = (KeyboardLayout) root.findViewById(R.id.keyboard_layout);
        fileInfoArea = (ViewGroup) root.findViewById(R.id.file_info_area);
        initInputViewHolder();
        initRecyclerView();
        pageContainer.bindAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createIconBlankPage(getContext(), R.drawable.vector_blank_no_comment, getString(R.string.empty_comment)));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadCommentBundle(fileId, messageId, isFolder);
            }
        });
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == -3) {//打开时
                    scrollToBottom(true);
                }
            }
        });

        if (showItemInfo) {
            fileInfoHolder = new FileCommentInfoHolder(LayoutInflater.from(getContext()).inflate(R.layout.comment_file_info, fileInfoArea, true));
            fileInfoHolder.setItemClickListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item instanceof FileItem) {
                        IPreviewService service = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
                        service.previewFileListWithOptions(getActivity(), (FileItem) item, false, null, false);
                    } else if (item instanceof FolderItem) {
                        presenter.getPage().runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IFolderListService service = (IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation();
                                service.gotoFolderList(getActivity(), new SpaceLocation((FolderItem) item), "");
                            }
                        }, 0);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openItemLocation(item);
                }
            });
        }
    }

    private void initInputViewHolder() {
        inputViewHolder = new CommentInputViewHolderV2(activity, getChildFragmentManager(), inputLayout);
        inputViewHolder.setOperateListener(new CommentInputViewHolderV2.OperateListener() {
            @Override
            public void onSendText(String text) {
                presenter.sendComment(item, text, null, 0);
            }

            @Override
            public void onSendVoice(String recordFilePath, long length) {
                presenter.sendComment(item, null, recordFilePath, length);
            }
        });
        inputViewHolder.setAtTextWatcher(atTextWatcher = new AtTextWatcher(activity, inputViewHolder.getEditText()) {
            @Override
            public void onAtTriggered(Bundle bundle) {
                if (isCollaber) {
                    presenter.openCommentAtSelect(FileCommentListFragment.this, item);
                }
            }
        });
        inputViewHolder.setHint(getString(R.string.report_comment));
        CybezoTextUtils.setMaxLength(inputViewHolder.getEditText(), 500, activity.getString(R.string.comment_words_limit, 500));
    }

    private void initRecyclerView() {
        FragmentActivity context = getActivity();
        layoutManager = new FastScrollLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    inputViewHolder.hideSoftInput();
                }
            }
        });
        adapter = new CommentAdapter();
        recyclerView.setAdapter(adapter);
        CommentItemDelegate commentItemDelegate = new CommentItemDelegate(context) {

            @Override
            protected boolean canDelete(Comment item) {
                return item.deleteAble();
            }
        };
        commentItemDelegate.setContactClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact contact, int position) {
                presenter.openContactDetail(contact);
            }
        });
        commentItemDelegate.setItemClickListener(new ItemClickListener<Comment>() {
            @Override
            public void onItemClick(View view, Comment comment, int position) {
                //点击自己，忽略
                if (SettingProvider.getContact(getContext()).getId() != comment.user.getId()) {
                    inputViewHolder.insertAtUser(comment.user, atTextWatcher);
                }
            }
        });
        commentItemDelegate.setItemLongClickListener(new ItemClickListener<Comment>() {
            @Override
            public void onItemClick(View view, Comment comment, int position) {
                if (!comment.is_voice) {
                    ThirdPartyRedirect.copyToClipboard((Context) getActivity(), comment.content);
                    MessageToast.showText(getActivity(), getString(R.string.copy_been_copied));
                }
            }
        });
        commentItemDelegate.setSwipeMenuClickListener(new OnSwipeMenuClickListener<Comment>() {

            @Override
            public void onSwipeMenuClick(View holdView, String menuTag, Comment comment, int position) {
                presenter.onDeleteOption(comment, menuTag);
            }
        });


        commentItemDelegate.setVoicePlayPresenter(voicePlayPresenter);
        commentItemDelegate.setUnreadTipPresenter(unreadTipPresenter);
        adapter.addDelegate(new DividerElementDelegate(context));
        adapter.addDelegate(commentItemDelegate);
    }


    private void updateComments(List<Comment> comments) {
        inputViewHolder.setAtEnabled(isCollaber);
        if (showItemInfo && fileInfoHolder != null) {
            fileInfoHolder.bindItem(item);
        }
        adapter.setComments(comments, showItemInfo);
    }


    @Override
    public void onLoadData(boolean isFirstLoad, Bundle savedState) {
        super.onLoadData(isFirstLoad, savedState);
        if (isFirstLoad) {
            showLoading();
            presenter.loadCommentBundle(fileId, messageId, isFolder);
        }
    }


    public void showLoading() {
        commentContent.setVisibility(View.GONE);
        pageContainer.setIsLoading(true);
    }

    @Override
    public void showCommentBundle(BaseItem item, final DataTypes.CommentItemBundle bundle) {
        this.item = item;
        final List<Comment> list = new ArrayList<>();
        if (bundle != null) {
            if (item instanceof FileItem) {
                this.isCollaber = bundle.isCollaberFile();
            } else if (item instanceof FolderItem) {
                this.isCollaber = ((FolderItem) item).isCollaberFolder();
            }
            if (bundle.comments != null) {
                list.addAll(bundle.comments);
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                commentContent.setVisibility(View.VISIBLE);
                pageContainer.setIsLoading(false);
                refreshLayout.stopRefreshing();
                updateComments(list);
            }
        });
        if (shouldScrollToMessage) {
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    int index = unreadTipPresenter.findFirstUnreadIndex(adapter.getItems());
                    if (index >= 0) {
                        if (index < 1) {
                            index = 0;
                        } else {
                            index = index - 1;
                        }
                        scrollToPosition(index, false);
                    } else {
                        scrollToBottom(false);
                    }
                }
            }, 200);
        }
        shouldScrollToMessage = false;
    }

    @Override
    public void finish() {
        if (AppStateManager.isActivityAlive(getActivity()))
            getActivity().onBackPressed();
    }

    @Override
    public void addMembers(List<User> collabers) {
        inputViewHolder.insertAtUsers(collabers, atTextWatcher);
    }

    @Override
    public void onCommentRemoved(final Comment comment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (comment != null) {
                    adapter.removeComment(comment);
                }
            }
        });
    }

    @Override
    public void onCommentAdded(final Comment comment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (comment != null) {
                    adapter.addComment(comment);
                    inputViewHolder.clearInput();
                }
                scrollToBottom(true);
            }
        });
    }

    public void scrollToBottom(boolean smooth) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            scrollToPosition(adapter.getItemCount() - 1, smooth);
        }
    }

    private void scrollToPosition(int position, boolean smooth) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && position > 0 && position < adapter.getItemCount()) {
            if (smooth) {
                recyclerView.smoothScrollToPosition(position);
            } else {
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    @Override
    public void showUnreadTip(Comment comment) {
        int index = adapter.getItems().indexOf(comment);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    static class CommentAdapter extends EmptyableListDelegationAdapter<Serializable> {
        final List<Comment> comments = new ArrayList<>();

        private CommentAdapter() {
        }

        @Override
        public boolean isEmpty2() {
            return comments.isEmpty();
        }

        public void setComments(List<Comment> commentList, boolean divide) {
            comments.clear();
            if (commentList != null) {
                comments.addAll(commentList);
            }
            List<Serializable> list = new ArrayList<>();
            if (divide) {
                list.add(new DividerElement(false));
            }
            list.addAll(comments);
            setItems(list);
        }

        public void addComment(Comment comment) {
            comments.add(comment);
            List<Serializable> adapterList = getItems();
            adapterList.add(comment);
            int index = adapterList.indexOf(comment);
            notifyItemInserted(index);
            if (index > 0) {
                notifyItemChanged(index - 1);
            }
        }

        public void removeComment(Comment comment) {
            comments.remove(comment);
            List<Serializable> adapterList = getItems();
            int index = adapterList.indexOf(comment);
            if (index >= 0) {
                adapterList.remove(index);
                notifyItemRemoved(index);
            }
        }

        public int getCommentCount() {
            return comments.size();
        }
    }
}
