/*
 * Shows the members of one group as a list with an alphabetical side bar, pull-to-refresh and a
 * search row. The activity reads the Group from the intent, binds its views and creates an inner
 * presenter built on AddMemberPresenter, which registers the row delegates and fetches members
 * through NetEngine. The activity is the presenter's view, and its showElements and showTitles
 * fill the adapter and the side bar. onCreate wires the presenter and adapter, and onPostCreate
 * then starts the first load.
 */
package com.cybezo.contacts.detail.group;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.CybezoRedirector;
import com.cybezo.api.GroupApi;
import com.cybezo.base.R;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.delegate.GroupContactItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.GroupContact;
import com.cybezo.model.user.User;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.widget.view.AssortView;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.List;

/**
 * Registered under this path so the router can open the screen by path rather than by class.
 */
@Route(path = "/contacts/activity/GroupMemberListActivityV2")
public class GroupMemberListActivityV2 extends BaseActionBarActivity
        implements IMemberSelectView<GroupContact> {
    @ViewBind(id = R.id.list)
    protected RecyclerView recyclerView;
    @ViewBind(id = com.cybezo.msg.R.id.sideBar)
    protected AssortView sideBar;
    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;

    /**
     * Created in onCreate, so any code that runs earlier must not use it.
     */
    AddMemberPresenter<GroupContact> presenter;
    /**
     * Comes from the "groupinfo" intent extra; the title, the member request and the search link
     * all dereference it.
     */
    Group group;
    /**
     * Holds mixed Serializable rows: group contacts, a search element and letter title elements.
     */
    ListDelegationAdapter<Serializable> adapter;


    /**
     * Takes the title from group, so group must already have been read from the intent.
     */
    @Override
    public boolean initActionBar() {
        getActionLayoutManager().applyParams(ActionLayoutManager.Params.builder()
                .title(group.getName())
                .build());
        return false;
    }

    @Override
    public String getPageName() {
        return GroupMemberListActivityV2.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is absent, group is null and the later group.getName() or group.getId()
        // calls throw.
        group = (Group) getIntent().getSerializableExtra("groupinfo");
        setContentView(com.cybezo.msg.R.layout.member_with_sidebar_layout);
        ViewBinder.bind(this);
        // The page container shows this text when the bound adapter reports itself empty.
        pageContainer.setEmptyPage(Blankpage.createTextBlankPage(this, getString(com.cybezo.msg.R.string.empty_member)));
        presenter = createPresenter();
        sideBar.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onLetterSelected(String title) {
                // The presenter maps a side-bar letter to its header element; a letter with no
                // header gives null and no scroll.
                Serializable serializable = presenter.getTitleElement(title);
                if (serializable != null) {
                    int index = adapter.getItems().indexOf(serializable);
                    // If the header is not in the current items, indexOf returns -1 and the list
                    // stays where it is.
                    if (index >= 0) {
                        recyclerView.scrollToPosition(index);
                    }
                }
            }

            @Override
            public void onTouchEnd() {
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the full member list; hideLoading later stops the refresh
                // spinner.
                presenter.loadData();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));
        // Counts as empty unless some item is a User, so the search row and letter headers alone
        // still show the empty page; for example, [search element, "A" header] returns true.
        adapter = new EmptyableListDelegationAdapter<Serializable>() {
            @Override
            public boolean isEmpty2() {
                List data = getItems();
                for (Object item : data) {
                    if (item instanceof User) {
                        return false;
                    }
                }
                return true;
            }
        };
        // Delegates are registered through the presenter before the adapter reaches the
        // RecyclerView and the page container.
        presenter.initAdapter(adapter);
        recyclerView.setAdapter(adapter);
        pageContainer.bindAdapter(adapter);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate, so the views, presenter and adapter are all in place
        // before the first load.
        showLoading();
        presenter.loadData();
    }

    public AddMemberPresenter<GroupContact> createPresenter() {
        return new GroupMemberPresenter(this, this);
    }

    @Override
    public void showElements(List<Serializable> elements) {
        // Restores the list and stops both loading indicators, then replaces every row with the
        // new elements.
        hideLoading();
        adapter.setItems(elements);
    }

    @Override
    public void showTitles(List<String> titles) {
        sideBar.setLetters(titles);
    }

    void showLoading() {
        // Posted to the UI thread so that it can be called from network callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.GONE);
                pageContainer.setIsLoading(true);
            }
        });
    }

    void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.setVisibility(View.VISIBLE);
                pageContainer.setIsLoading(false);
                // Also ends a pull-to-refresh, so a reload and the first load share this exit.
                refreshLayout.stopRefreshing();
            }
        });
    }

    class GroupMemberPresenter extends AddMemberPresenter<GroupContact> {

        public GroupMemberPresenter(BasePageInterface pageInterface, IMemberSelectView<GroupContact> view) {
            super(pageInterface, view);
        }

        @Override
        public void setupAdapter(ListDelegationAdapter adapter) {
            // Contact rows open the contact's detail page; the search row opens member search
            // scoped to this group.
            GroupContactItemDelegate groupContactItemDelegate = new GroupContactItemDelegate(getContext2());
            groupContactItemDelegate.setOnItemClickListener(new ItemClickListener<GroupContact>() {
                @Override
                public void onItemClick(final View view, final GroupContact contact, int index) {
                    CybezoRedirector.openContactDetail(getBaseActivity(), contact, 0l);
                }
            });
            adapter.addDelegate(groupContactItemDelegate);
            SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext2());
            searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
                @Override
                public void onItemClick(final View view, SearchElement item, int index) {
                    CybezoRedirector.openGroupMemberSearch(GroupMemberListActivityV2.this, group);
                }
            });
            adapter.addDelegate(searchElementDelegate);
        }

        @Override
        protected void loadMembers(final MemberNetworkCallBack<List<GroupContact>> callback) {
            // Requests the members of this group by its id and collab flag; the bundle carries the
            // users and a has_more flag.
            NetEngine.request(GroupApi.getGroupMembers(group.getId(), group.isFromCollab(), null, false)).enqueue(new NetCallBack<DataTypes.GroupMemberListBundle>() {
                @Override
                public void onSuccess(DataTypes.GroupMemberListBundle result) {
                    // A response with success false is turned into a NetworkException after the
                    // loading state is cleared.
                    if (result.success) {
                        callback.onSuccess(result.users, result.has_more);
                    } else {
                        hideLoading();
                        callback.onError(new NetworkException());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // A transport failure passes its exception straight to the presenter's
                    // callback.
                    callback.onError(e);
                }

            });
        }

        @Override
        protected String getItemTitle(GroupContact contact) {
            // The first letter of the contact's name puts each contact under a letter, and those
            // letters back the side-bar titles.
            return CybezoTextUtils.getNameFirstLetter(contact);
        }

        @Override
        protected String getSearchHint() {
            return getString2(com.cybezo.msg.R.string.search_group_members);
        }
    }

}
