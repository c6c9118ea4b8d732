package com.cybezo.msg.collab;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.CollabApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFolderListService;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/msg/activity/CollabMessageListActivity")
public class CollabMessageListActivity extends BaseActionBarActivity implements ICollabMessageListView {
    Message message;
    CollabMessageListPresenter presenter;

    PageContainer pageContainer;
    CustomRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    CollabMsgAdapter adapter;
    int pageCount = 0;
    int totalMessageCount = 0;
    int pageNumber = 0;
    private Drawable dividerDrawable;

    BottomSlidingNewDialog menuDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_activity_collab_message_list);
        message = (Message) getIntent().getSerializableExtra("message");
        presenter = new CollabMessageListPresenter(this, this);
        pageContainer = (PageContainer) this.findViewById(R.id.page_content);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        dividerDrawable = ContextCompat.getDrawable(this, R.drawable.item_divider_list_vertical_v2);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.deleteMessage(message.getId());
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                if (adapter.getItemCount() >= totalMessageCount || pageNumber >= pageCount) {
                    refreshLayout.setLoading(false);
                    return;
                }
                presenter.loadMessages(message.getId(), pageNumber + 1, true);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        ListDividerItemDecoration itemDecoration = new ListDividerItemDecoration(getContext());
        adapter = new CollabMsgAdapter(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        pageContainer.setIsLoading(true);
        presenter.deleteMessage(message.getId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("message")) {
            setIntent(intent);
            pageContainer.setIsLoading(true);
            message = (Message) intent.getSerializableExtra("message");
            if (message != null)
                presenter.deleteMessage(message.getId());
        }

    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideLeftIn(this);
    }

    @Override
    public boolean initActionBar() {
        ActionLayoutManager manager = getActionLayoutManager();
        if (manager != null) {
            manager.applyParams(ActionLayoutManager.Params.builder()
                    .title(getString(R.string.menu_collab_message))
                    .dividerVisible(true)
                    .addAction(new ActionIconBeen(R.drawable.vector_action_mark_read, Action.mark_read, "mark_read"))
                    .actionIconClick(new OnActionIconClickListener() {
                        @Override
                        public void onActionIconClick(View v, ActionIconBeen iconBeen) {
                            if (Action.mark_read.equals(iconBeen.action)) {
                                presenter.confirmMarkRead(message.getId());
                            }
                        }
                    }).build());
        }
        return true;
    }

    @Override
    public String getPageName() {
        return CollabMessageListActivity.class.getSimpleName();
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    protected void exitActivity() {
        if (AppStateManager.isHomeActivityTop()) {
            finish();
            this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            if (NetworkManager.isLoggedIn()) {
                ARouter.getInstance().build("/cybezo/activity/MainActivity").navigation(this);
            } else {
                ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).navigation(this);
            }
            finish();
            this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(false);
            }
        });
    }

    @Override
    public void showCollabMessages(DataTypes.CollabMsgBundle responseBundle) {
        setMessage(message);
        adapter.setItems(responseBundle.child_messages);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }
        });
        updatePaging(responseBundle);
    }

    @Override
    public void appendCollabMessages(DataTypes.CollabMsgBundle responseBundle) {
        setMessage(responseBundle.message);
        adapter.addItems(responseBundle.child_messages);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setLoading(false);
                adapter.notifyDataSetChanged();
            }
        });
        updatePaging(responseBundle);
    }

    @Override
    public void joinCollab(final Message.CollabItemBundle collabItemBundle) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.replaceItem(collabItemBundle);
            }
        });
        showToast(getString(R.string.join_collab_success), ToastType.info);
        // the typed id has a type prefix before the first '_'
        String typedIdStr = collabItemBundle.item_typed_id.substring(collabItemBundle.item_typed_id.indexOf("_") + 1);
        final FolderItem folderItem = new FolderItem();
        folderItem.id = Long.valueOf(typedIdStr);
        folderItem.name = collabItemBundle.item_name;

        openFolder(folderItem);
    }

    @Override
    public void openFolder(final FolderItem item) {
        IFolderListService service = (IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation();
        service.gotoFolderList(this, new SpaceLocation(item), "");
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    DataTypes.SimpleResponse response = (DataTypes.SimpleResponse) NetEngine.
                            request(CollabApi.markRecentCollabFolder(item.id)).fetch();
                    emitter.onNext(response.success);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SimpleObserver());
    }

    @Override
    public void deleteMessages(long... collabMessageIds) {
        if (collabMessageIds != null) {
            message.setUnread_count(message.getUnread_count() - adapter.countUnread(collabMessageIds));
            adapter.removeItems(collabMessageIds);
            if (adapter.getItemCount() <= 0) {
                finish();
            }
        }
        refreshActionState();
    }

    @Override
    public void markAsRead(long... collabMessageIds) {
        if (collabMessageIds != null) {
            message.setUnread_count(message.getUnread_count() - collabMessageIds.length);
            for (long id : collabMessageIds) {
                adapter.markItemRead(id);
            }
        }
        refreshActionState();
    }

    @Override
    public void refresh() {
        adapter.markAllRead();
        message.setUnread_count(0);
        refreshActionState();
    }

    private void refreshActionState() {
        final ActionLayoutManager manager = getActionLayoutManager();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (message.getUnread_count() > 0) {
                    manager.setActionEnabled(Action.mark_read, true);
                } else {
                    manager.setActionEnabled(Action.mark_read, false);
                }
            }
        });
    }

    private void setMessage(Message message) {
        this.message = message;
        refreshActionState();
    }

    private void updatePaging(DataTypes.CollabMsgBundle responseBundle) {
        pageCount = responseBundle.page_count;
        totalMessageCount = responseBundle.total_message_count;
        pageNumber = responseBundle.page_number;
        if (adapter.getItemCount() != totalMessageCount && pageNumber != pageCount) {
            refreshLayout.setLoadEnable(true);
        } else {
            refreshLayout.setLoadEnable(false);
        }
    }

    class CollabMsgAdapter extends RecyclerView.Adapter {
        private Context context;
        List<Message.CollabItemBundle> items;

        public CollabMsgAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        public CollabMsgItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.layout_collab_msg_list_item, parent, false);
            CollabMsgItemHolder holder = new CollabMsgItemHolder(context, rootView);
            return holder;
        }

        public void bindItem(CollabMsgItemHolder holder, int position) {
            final Message.CollabItemBundle collabItemBundle = items.get(position);
            holder.bind(collabItemBundle);
            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuDialog = new SlidingMenuFactory(getContext()).createMarkReadDialog(collabItemBundle.has_read == 1);
                    menuDialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(MenuItemBean menuItemBean, View view, int position) {
                            // handle menu
                            presenter.handleMenuAction(collabItemBundle.id, menuItemBean.text);
                        }
                    });
                    // show menu
                    menuDialog.show(asBaseActivity(), "operator_child_msg");
                }
            });
            holder.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (collabItemBundle.accepted > 0) {
                        presenter.openCollabItem(collabItemBundle);
                    } else {
                        presenter.showJoinDialog(collabItemBundle);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItems(List<Message.CollabItemBundle> items) {
            this.items = items;
        }

        public void addItems(List<Message.CollabItemBundle> items) {
            this.items.addAll(items);
        }

        public void replaceItem(Message.CollabItemBundle collabItemBundle) {
            int index = indexOfId(collabItemBundle.id);
            if (index > -1) {
                items.set(index, collabItemBundle);
                notifyItemChanged(index);
            }
        }

        public void removeItems(long... collabMessageIds) {
            for (int i = 0; i < collabMessageIds.length; i++) {
                final int index = indexOfId(collabMessageIds[i]);
                if (index != -1) {
                    items.remove(index);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemRemoved(index);
                        }
                    });
                }
            }
        }

        public int countUnread(long... collabMessageIds) {
            int count = 0;
            for (int i = 0; i < collabMessageIds.length; i++) {
                int index = indexOfId(collabMessageIds[i]);
                if (index != -1) {
                    Message.CollabItemBundle item = items.get(index);
                    count += (item.has_read == 0 ? 1 : 0);
                }
            }
            return count;
        }

        public void markItemRead(long id) {
            final int index = indexOfId(id);
            if (index != -1 && 0 == items.get(index).has_read) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        items.get(index).has_read = 1;
                        notifyItemChanged(index);
                    }
                });
            }
        }

        public void markAllRead() {
            for (int i = 0; i < items.size(); i++) {
                final int position = i;
                if (0 == items.get(i).has_read) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.get(position).has_read = 1;
                            notifyItemChanged(position);
                        }
                    });
                }
            }
        }

        public int indexOfId(long id) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).id == id)
                    return i;
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((CollabMsgItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }
    }

    private class CollabMsgItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        private View rootView;
        private ImageView iconView;
        private TextView titleView;
        private TextView timeView;
        private TextView infoView;
        private TextView messageView;
        private ImageView editView;
        private ImageView operatorIcon;
        private ImageView redPointView;
        private TextView operatorView;
        private Context context;

        public CollabMsgItemHolder(Context context, View rootView) {
            super(rootView);
            this.context = context;
            this.rootView = rootView;
            iconView = (ImageView) rootView.findViewById(R.id.iv_item_icon);
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            timeView = (TextView) rootView.findViewById(R.id.tv_modified_time);
            infoView = (TextView) rootView.findViewById(R.id.tv_collab_info);
            messageView = (TextView) rootView.findViewById(R.id.tv_collab_msg);
            editView = (ImageView) rootView.findViewById(R.id.iv_edit);
            operatorIcon = (ImageView) rootView.findViewById(R.id.iv_operator);
            redPointView = (ImageView) rootView.findViewById(R.id.iv_red_point);
            operatorView = (TextView) rootView.findViewById(R.id.tv_operator);

            iconView.setImageResource(R.drawable.vector_message_collaboration);
            int padding = SystemHelper.dpToPx(context, 20.0F);
            ViewUtils.expandTouchArea(editView, padding, padding, padding, padding);
        }

        public void bind(Message.CollabItemBundle collabItemBundle) {
            titleView.setText(collabItemBundle.item_name);
            timeView.setText(TimeUtils.formatRelativeDate(context.getResources(), collabItemBundle.created).trim());
            if (collabItemBundle.has_read > 0) {
                redPointView.setVisibility(View.GONE);
            } else {
                redPointView.setVisibility(View.VISIBLE);
            }
            if ("group".equals(collabItemBundle.collab_type)) {
                infoView.setText(getString(R.string.someone_invite_group_to_collab, collabItemBundle.sender_name, collabItemBundle.group_name));
            } else if ("department".equals(collabItemBundle.collab_type)) {
                infoView.setText(getString(R.string.someone_invite_department_to_collab, collabItemBundle.sender_name, collabItemBundle.group_name));
            } else {
                infoView.setText(getString(R.string.someone_invite_you_to_collab, collabItemBundle.sender_name));
            }
            if (!TextUtils.isEmpty(collabItemBundle.invitation_message)) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(collabItemBundle.invitation_message);
            } else {
                messageView.setVisibility(View.GONE);
            }
            if (collabItemBundle.accepted > 0) {
                operatorIcon.setImageResource(R.drawable.vector_view_folder);
                operatorView.setText(getString(R.string.open_folder));
            } else {
                operatorIcon.setImageResource(R.drawable.vector_add_collaboration);
                operatorView.setText(getString(R.string.join_collab));
            }
        }

        public void setOnItemClickListener(View.OnClickListener listener) {
            rootView.setOnClickListener(listener);
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return dividerDrawable;
        }
    }
}
