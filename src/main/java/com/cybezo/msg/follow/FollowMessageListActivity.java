/*
 * Shows the child entries of a follow message in a paged, pull-to-refresh list, and closes the
 * screen once that list has no entries left. The message comes in as an intent extra. onPostCreate
 * loads page one through the presenter, pull-to-refresh reloads page one and load-more asks for
 * the next page. The presenter answers through onChildListLoaded, deleteMessages, markAsRead and
 * refresh. Each of these changes the adapter's items, keeps the message's unread count in step,
 * and calls initActionBar so the mark-read action is enabled only while that count is above zero.
 */
package com.cybezo.msg.follow;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.MessageService;
import com.cybezo.model.message.Message;
import com.cybezo.msg.R;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@Route(path = "/msg/activity/FollowMessageListActivity")
public class FollowMessageListActivity extends BaseActionBarActivity implements IFollowMessageView {

    CustomRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    PageContainer pageContainer;
    EmptyableListDelegationAdapter<Serializable> adapter;
    FollowMessagePresenter presenter;
    /**
     * Parent follow message read from the "message" extra; its unread count is adjusted locally by
     * the callbacks below and drives the mark-read action.
     */
    Message message;
    /**
     * Last page accepted by onChildListLoaded; load-more asks for this plus one, and the refresh
     * paths reset it to 1 before asking.
     */
    int pageNumber = 1;

    @Override
    public String getPageName() {
        return FollowMessageListActivity.class.getSimpleName();
    }

    @Override
    public boolean initActionBar() {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager();
        actionLayoutManager.applyParams(ActionLayoutManager.Params.builder().title(getString(R.string.follow_message))
                .addAction(new ActionIconBeen(R.drawable.vector_action_mark_read, Action.mark_read, "mark_read"))
                .actionIconClick(actionIconClickListener).build());
        // Re-run after every data callback, so the action turns off as soon as the count reaches
        // zero, e.g. after refresh sets it to 0.
        actionLayoutManager.setActionEnabled(Action.mark_read, message.getUnread_count() > 0);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_recyclerview_loading_layout_v2);
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        pageContainer = (PageContainer) findViewById(R.id.page_content);
        AnalysisManager.logEvent(this, EventType.GotoPage_FollowComponment);
        // Must be present: initActionBar and every load dereference it.
        message = (Message) getIntent().getSerializableExtra("message");
        presenter = new FollowMessagePresenter(this, this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The assignment resets the field before the value is passed, so a later load-more
                // continues from page 2; load-more is re-enabled because reaching the last page
                // turns it off.
                presenter.loadChildMessages(message, pageNumber = 1);
                refreshLayout.setLoadEnable(true);
            }
        });
        refreshLayout.setOnLoadListener(new CustomRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The field is not advanced here; it only moves when onChildListLoaded accepts a
                // response for the requested page.
                presenter.loadChildMessages(message, pageNumber + 1);
            }
        });
        adapter = new EmptyableListDelegationAdapter<Serializable>() {

            // The first entry is the leading divider, so one entry counts as empty
            @Override
            public boolean isEmpty2() {
                return getItems().size() <= 1;
            }

        };
        // Any full change, insertion or removal re-checks emptiness, so removing the last child in
        // deleteMessages, which calls notifyItemRemoved, closes the activity; item changes from
        // markAsRead do not trigger the check.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                finishIfEmpty();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                finishIfEmpty();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                finishIfEmpty();
            }
        });
        FollowChildItemDelegate delegate = new FollowChildItemDelegate(this);
        delegate.setItemClickListener(new ItemClickListener<Message.FollowItemBundle>() {
            @Override
            public void onItemClick(View view, Message.FollowItemBundle item, int position) {
                // Bundles without an item ignore clicks, and nothing opens when the permission
                // dialog is shown instead.
                if (item.item != null) {
                    if (PermissionsManager.showNoPermissionDialog(getContext(), getSupportFragmentManager(), item.item)) {
                        return;
                    }
                    presenter.openItem(item);
                }
            }
        });
        delegate.setMoreClickListener(new ItemClickListener<Message.FollowItemBundle>() {
            @Override
            public void onItemClick(View view, final Message.FollowItemBundle item, int position) {
                // The item's read flag is handed to the dialog factory; the chosen menu entry's
                // text, not its position, is what handleMenuAction receives with the item id.
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(FollowMessageListActivity.this)
                        .createMarkReadDialog(item.has_read);
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean bean, View view, int position) {
                        presenter.handleMenuAction(item.id, bean.text);
                    }
                });
                dialog.show(FollowMessageListActivity.this, "follow_item_more_dialog");
            }
        });
        // One delegate for each item type onChildListLoaded puts in the list: follow bundles and
        // the leading DividerElement.
        adapter.addDelegate(delegate);
        adapter.addDelegate(new DividerElementDelegate(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this, 1, true));
        recyclerView.setAdapter(adapter);
        pageContainer.bindAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createIconBlankPage(this, R.drawable.vector_blank_no_message,
                getString(R.string.empty_message)));
    }

    /**
     * True when the list holds at most the leading divider, per isEmpty2.
     */
    final void finishIfEmpty() {
        if (adapter.isEmpty2()) {
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has built the views and presenter; the list stays hidden until
        // hideLoading.
        showLoading();
        presenter.loadChildMessages(message, pageNumber = 1);
        refreshLayout.setLoadEnable(true);
    }

    @Override
    public synchronized void onChildListLoaded(final DataTypes.FollowChildListResponse response, final int pageNumber) {
        message.setUnread_count(response.message.getUnread_count());
        // Drops replies for a different page than requested, e.g. a reply saying page 2 to a
        // request for page 3.
        if (response.page_number != pageNumber) {
            return;
        }
        this.pageNumber = pageNumber;
        final List<Message.FollowItemBundle> child_messages = response.child_messages;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On the last page, e.g. page 3 of 3, load-more is turned off until the next
                // refresh.
                if (response.page_number >= response.page_count) {
                    refreshLayout.setLoadEnable(false);
                }
                // Later pages append to the current list in place; page 1 replaces it with a fresh
                // divider plus children.
                if (pageNumber > 1) {
                    List<Serializable> list = adapter.getItems();
                    if (child_messages != null) {
                        list.addAll(child_messages);
                    }
                    // Needed on the append path; the page-1 path relies on hideLoading to stop the
                    // spinner.
                    refreshLayout.stopRefreshing();
                    adapter.notifyDataSetChanged();
                } else {
                    List<Serializable> list = new ArrayList<>();
                    if (child_messages != null) {
                        // The divider is inset by the default left margin and added only when
                        // children came back, so a null page 1 leaves a list with no entries.
                        list.add(new DividerElement(getResources().getDimensionPixelOffset(R.dimen.item_default_left_margin), false));
                        list.addAll(child_messages);
                    }
                    adapter.setItems(list);
                }
                // Uses the count copied from the response above.
                initActionBar();
            }
        });

    }

    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The container shows its loading state while the recycler is hidden.
                pageContainer.setIsLoading(true);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pageContainer.setIsLoading(false);
                recyclerView.setVisibility(View.VISIBLE);
                // Ends the pull-to-refresh spinner, which the page-1 path of onChildListLoaded
                // does not stop itself.
                refreshLayout.stopRefreshing();
            }
        });
    }

    @Override
    public void deleteMessages(final long... ids) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null or empty ids leave the list, the count and the action bar untouched.
                if (ids == null) {
                    return;
                }
                List<Long> idList = new ArrayList<>();
                for (long id : ids) {
                    idList.add(id);
                }
                if (idList.isEmpty()) {
                    return;
                }
                // nextIndex is read after earlier removals, so it is the item's current position.
                // Removing entries at 2 and 3 reports position 2 twice, which matches the shifted
                // list.
                ListIterator<Serializable> iterator = adapter.getItems().listIterator();
                while (iterator.hasNext()) {
                    int index = iterator.nextIndex();
                    Serializable item = iterator.next();
                    if (item instanceof Message.FollowItemBundle) {
                        Message.FollowItemBundle bundle = (Message.FollowItemBundle) item;
                        if (idList.contains(bundle.id)) {
                            iterator.remove();
                            adapter.notifyItemRemoved(index);
                            // Only unread entries lower the count; removing a read one leaves it
                            // unchanged.
                            if (!bundle.has_read) {
                                message.setUnread_count(message.getUnread_count() - 1);
                            }
                        }
                    }
                }
                initActionBar();
            }
        });
    }

    @Override
    public void markAsRead(final long... ids) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ids == null) {
                    return;
                }
                List<Long> idList = new ArrayList<>();
                for (long id : ids) {
                    idList.add(id);
                }
                if (idList.isEmpty()) {
                    return;
                }
                // Lowered by the number of ids given, e.g. three ids lower it by three, then the
                // message is saved through MessageService.
                message.setUnread_count(message.getUnread_count() - idList.size());
                MessageService.getInstance().updateMessage(message);
                initActionBar();
                ListIterator<Serializable> iterator = adapter.getItems().listIterator();
                while (iterator.hasNext()) {
                    int index = iterator.nextIndex();
                    Serializable item = iterator.next();
                    if (item instanceof Message.FollowItemBundle) {
                        Message.FollowItemBundle bundle = (Message.FollowItemBundle) item;
                        if (idList.contains(bundle.id)) {
                            // Flag set in place and announced with notifyItemChanged, which does
                            // not run the emptiness check.
                            bundle.has_read = true;
                            adapter.notifyItemChanged(index);
                        }
                    }
                }
            }
        });

    }

    @Override
    public synchronized void refresh() {
        for (Serializable serializable : adapter.getItems()) {
            if (serializable instanceof Message.FollowItemBundle) {
                ((Message.FollowItemBundle) serializable).has_read = true;
            }
        }
        // Zero unread disables the mark-read action when initActionBar runs below.
        message.setUnread_count(0);
        MessageService.getInstance().updateMessage(message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initActionBar();
                adapter.notifyDataSetChanged();
            }
        });

    }

    private OnActionIconClickListener actionIconClickListener = new OnActionIconClickListener() {
        @Override
        public void onActionIconClick(View view, ActionIconBeen data) {
            // Only the mark-read action is handled; the presenter is asked to confirm marking the
            // parent message's children as read by its id.
            if (data.action == Action.mark_read) {
                presenter.confirmMarkRead(message.getId());
            }
        }
    };
}
