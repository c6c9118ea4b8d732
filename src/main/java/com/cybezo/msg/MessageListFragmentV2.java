package com.cybezo.msg;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.UserGuide;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.difflist.stickyheader.StickyLayoutManager;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.delegate.BehaviorReviewMessageDelegate;
import com.cybezo.msg.delegate.CollabMessageDelegate;
import com.cybezo.msg.delegate.CollectionMessageDelegate;
import com.cybezo.msg.delegate.CommentMessageDelegate;
import com.cybezo.msg.delegate.FollowMessageDelegate;
import com.cybezo.msg.delegate.ReviewMessageDelegate;
import com.cybezo.msg.delegate.ReviewProcessMessageDelegate;
import com.cybezo.msg.delegate.ShareMessageDelegate;
import com.cybezo.msg.manager.MessageEvent;
import com.cybezo.msg.presenter.MessageListPresenter;
import com.cybezo.msg.view.IMessageListView;
import com.cybezo.storage.StorageProvider;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageListFragmentV2 extends BaseFragment implements IMessageListView {
    RecyclerView recyclerView;
    CustomRefreshLayout refreshLayout;
    PageContainer pageContainer;
    MessageListPresenter presenter;
    ListDelegationAdapter<Serializable> adapter;
    MessageType filterType = MessageType.all;

    private ItemClickListener<Message> messageClickListener = new ItemClickListener<Message>() {
        @Override
        public void onItemClick(View view, Message message, int position) {
            presenter.dispatchMessage(message);
        }
    };
    private OnSwipeMenuClickListener<Message> swipeMenuListener = new OnSwipeMenuClickListener<Message>() {
        @Override
        public void onSwipeMenuClick(View view, String menu, Message message, int position) {
            presenter.handleMenuAction(message, menu);
        }
    };

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    public void onActionBarReady(ActionLayoutManager actionLayoutManager) {
        super.onActionBarReady(actionLayoutManager);
        if (actionLayoutManager != null) {
            actionLayoutManager.applyParams(ActionLayoutManager.Params.
                    builder()
                    .backVisible(false)
                    .title(getString(R.string.Message))
                    .build());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new MessageListPresenter(this, this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String getPageTag() {
        return MessageListFragmentV2.class.getSimpleName();
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticky_recyclerview_loading_layout, null);
        refreshLayout = (CustomRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        pageContainer = (PageContainer) view.findViewById(R.id.page_content);
        setupList();
        return view;
    }

    private void setupList() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadMessages(filterType, false, true);
            }
        });

        final FragmentActivity context = getActivity();
        adapter = new EmptyableListDelegationAdapter<Serializable>() {
            @Override
            public boolean isEmpty2() {
                return getItems().size() <= 2;
            }
        };
        final StickyLayoutManager layoutManager = new StickyLayoutManager(getContext(), adapter) {
            @Override
            public void scrollToPosition(int position) {
                super.scrollToPositionWithOffset(position, 0);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));

        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(context);
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement searchElement, int position) {
                ARouter.getInstance().build("/search/activity/SearchActivity")
                        .withString("messageType", filterType.name())
                        .withAction("fangcloud.action.search.message")
                        .navigation(getContext());
            }
        });

        CommentMessageDelegate commentMessageDelegate = new CommentMessageDelegate(context);
        commentMessageDelegate.setOnItemClickListener(messageClickListener);
        commentMessageDelegate.setSwipeMenuClickListener(swipeMenuListener);

        ReviewMessageDelegate reviewMessageDelegate = new ReviewMessageDelegate(context);
        reviewMessageDelegate.setOnItemClickListener(messageClickListener);
        reviewMessageDelegate.setSwipeMenuClickListener(swipeMenuListener);

        ShareMessageDelegate shareMessageDelegate = new ShareMessageDelegate(context);
        shareMessageDelegate.setOnItemClickListener(messageClickListener);
        shareMessageDelegate.setSwipeMenuClickListener(swipeMenuListener);

        CollabMessageDelegate collabMessageDelegate = new CollabMessageDelegate(context);
        collabMessageDelegate.setOnItemClickListener(messageClickListener);
        collabMessageDelegate.setSwipeMenuClickListener(swipeMenuListener);

        FollowMessageDelegate followMessageDelegate = new FollowMessageDelegate(context);
        followMessageDelegate.setOnItemClickListener(messageClickListener);
        followMessageDelegate.setSwipeMenuClickListener(swipeMenuListener);

        CollectionMessageDelegate collectionMessageDelegate = new CollectionMessageDelegate(context);
        collectionMessageDelegate.setOnItemClickListener(messageClickListener);
        collectionMessageDelegate.setSwipeMenuClickListener(swipeMenuListener);

        ReviewProcessMessageDelegate reviewProcessMessageDelegate = new ReviewProcessMessageDelegate(context);
        reviewProcessMessageDelegate.setOnItemClickListener(messageClickListener);
        reviewProcessMessageDelegate.setSwipeMenuClickListener(swipeMenuListener);

        BehaviorReviewMessageDelegate behaviorReviewMessageDelegate = new BehaviorReviewMessageDelegate(context);
        behaviorReviewMessageDelegate.setOnItemClickListener(messageClickListener);
        behaviorReviewMessageDelegate.setSwipeMenuClickListener(swipeMenuListener);

        adapter.addDelegate(commentMessageDelegate);
        adapter.addDelegate(reviewMessageDelegate);
        adapter.addDelegate(shareMessageDelegate);
        adapter.addDelegate(collabMessageDelegate);
        adapter.addDelegate(followMessageDelegate);
        adapter.addDelegate(collectionMessageDelegate);
        adapter.addDelegate(reviewProcessMessageDelegate);
        adapter.addDelegate(behaviorReviewMessageDelegate);
        adapter.addDelegate(searchElementDelegate);

        //标题
        TitleElementDelegate titleElementDelegate = new TitleElementDelegate(context);
        titleElementDelegate.setItemClickListener(new ItemClickListener<TitleElement>() {
            @Override
            public void onItemClick(View view, TitleElement titleElement, int position) {
                showFilterDialog();
            }
        });
        adapter.addDelegate(titleElementDelegate);
        recyclerView.setAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createIconBlankPage(context, R.drawable.vector_blank_no_message, getString(R.string.empty_message)));
        pageContainer.bindAdapter(adapter);
    }

    @Override
    public void onLoadData(boolean isLocal, Bundle savedInstanceState) {
        super.onLoadData(isLocal, savedInstanceState);
        if (isLocal) {
            showLoading();
            presenter.loadMessages(filterType, true, true);
        } else {
            presenter.loadMessages(filterType, true, true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        runWhenState(new Runnable() {
            @Override
            public void run() {
                if (getBaseActivity() instanceof BaseActionBarActivity) {
                    ((BaseActionBarActivity) getBaseActivity()).initActionBar();
                }
            }
        }, Lifecycle.State.RESUMED);
    }

    public void showLoading() {
        if (isActivityInactive()) {
            return;
        }
        runWhenState(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(true);
                pageContainer.setIsEmpty(false);
                recyclerView.setVisibility(View.GONE);
            }
        }, Lifecycle.State.RESUMED);
    }

    @Override
    public void showEmpty() {
        if (isActivityInactive()) {
            return;
        }
        runWhenState(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                pageContainer.setIsLoading(false);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }, Lifecycle.State.RESUMED);
    }

    @Override
    public synchronized void showMessages(MessageType messageType, boolean local, final List<Message> list) {
        if (filterType.equals(messageType)) {
            final List items = new ArrayList();
            if (!filterType.equals(MessageType.all) || (list != null && !list.isEmpty())) {
                //搜索框
                items.add(new SearchElement(getString(R.string.search_title_message)));
                //显示过滤条件
                TitleElement element = new TitleElement(presenter.getMenuTitle(filterType));
                element.actionText = getString(R.string.fliter_message);
                element.arrowDirection = TitleElement.ArrowDirection.down;
                element.actionTextColor = ContextCompat.getColor(getContext(), R.color.item_title_default);
                items.add(element);

                if (!isActivityInactive() && !StorageProvider.getStorage("app_config").getBoolean("msg_filter")) {
                    activity.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView != null) {
                                View titleView = recyclerView.getChildAt(1);
                                if (titleView != null) {
                                    View view = titleView.findViewById(R.id.operate_text);
                                    if (view != null) {
                                        UserGuide.showMsgFilterGuide(getContext(), view);
                                    }
                                }
                            }
                        }
                    }, 100);
                }
            }

            if (list != null && !list.isEmpty()) {
                items.addAll(list);
            }
            runWhenState(new Runnable() {
                @Override
                public void run() {
                    adapter.setItems(items);
                }
            }, Lifecycle.State.RESUMED);
        }
    }

    final void showFilterDialog() {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getActivity())
                .createMessageFilterDialog(filterType);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean menuItemBean, View view, int position) {
                MessageType messageType = MessageType.all;
                if (getString(R.string.menu_all_message).equals(menuItemBean.text)) {
                    messageType = MessageType.all;
                } else if (getString(R.string.menu_comment_message).equals(menuItemBean.text)) {
                    messageType = MessageType.comment;
                } else if (getString(R.string.menu_share_message).equals(menuItemBean.text)) {
                    messageType = MessageType.share_link;
                } else if (getString(R.string.menu_review_message).equals(menuItemBean.text)) {
                    messageType = MessageType.review;
                } else if (getString(R.string.menu_follow_message).equals(menuItemBean.text)) {
                    messageType = MessageType.follow;
                } else if (getString(R.string.menu_collab_message).equals(menuItemBean.text)) {
                    messageType = MessageType.collab;
                } else if (getString(R.string.menu_collection_message).equals(menuItemBean.text)) {
                    messageType = MessageType.process_collection;
                } else if (getString(R.string.behavior_review_message).equals(menuItemBean.text)) {
                    messageType = MessageType.behavior_review;
                }

                if (!messageType.equals(filterType)) {
                    filterType = messageType;
                    showLoading();
                    presenter.loadMessages(filterType, true, true);
                }

                AnalysisManager.logEvent(getContext(), EventType.Click_MessageList_Filter);
            }
        });
        dialog.show(activity, "message_filter");
    }

    @Override
    public void addMessage(final IMessageBean bean) {
        runWhenState(new Runnable() {
            @Override
            public void run() {
                final List<Serializable> items = adapter.getItems();
                final int index = items.indexOf(bean);
                if (index >= 0) {
                    items.remove(index);

                    boolean isNotEmpty = false;
                    if (MessageType.all.equals(filterType)) {
                        for (Serializable item : items) {
                            if (item instanceof Message) {
                                isNotEmpty = true;
                                break;
                            }
                        }
                    } else {
                        isNotEmpty = true;
                    }
                    if (isNotEmpty) {
                        adapter.notifyItemRemoved(index);
                    } else {
                        adapter.setItems((List) null);
                    }
                }
            }
        }, Lifecycle.State.RESUMED);
    }

    @Override
    public void updateMessage(IMessageBean message) {
        if (message instanceof Message) {
            final List<Serializable> items = adapter.getItems();
            final int index = items.indexOf(message);
            if (index >= 0) {
                items.set(index, (Serializable) message);
                runWhenState(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(index);
                    }
                }, Lifecycle.State.RESUMED);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusNotify(MessageEvent event) {
        if (event != null) {
            if (MessageEvent.Type.add.equals(event.getType())) {
                presenter.loadMessages(filterType, true, false);
            }
        }
    }

    @Override
    public void handleException(Throwable exception, Runnable retry) {
        super.handleException(exception, retry);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.stopRefreshing();
                }
            }
        });
    }

    @Override
    public boolean canHandle(Throwable exception) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null) {
                    refreshLayout.stopRefreshing();
                }
            }
        });
        return super.canHandle(exception);
    }
}
