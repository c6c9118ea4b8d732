/*
 * Shows a department's members as a tab page. It reads the department from the fragment arguments,
 * asks the server for its members, and renders the result through a delegation adapter: a search
 * row, an optional filter title, the contacts and a "has more" footer. loadMembers is the single
 * fetch path, used on view creation, pull-to-refresh and filter changes. Its callbacks update the
 * shared memberCount and contact cache, then move to the UI thread to swap the loading view for
 * the list. showDirectMembers selects both the request and the title text, and onCreate must run
 * before createView because the adapter needs the department's director.
 */
package com.cybezo.file.space;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.DepartmentApi;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.base.tab.TabLayoutManager;
import com.cybezo.base.tab.TabPageInterface;
import com.cybezo.difflist.AdapterDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.difflist.stickyheader.StickyLayoutManager;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.adapters.element.FooterElement;
import com.cybezo.file.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.file.space.delegate.DepartmentMemberItemDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.ContactService;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.widget.view.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DepartmentSpaceMemberListFragment extends BaseFragment implements TabPageInterface {

    RecyclerView recyclerView;
    SpaceMemberListAdapter adapter;

    Department department;
    CustomRefreshLayout refreshLayout;
    View loadingView;

    /**
     * Current filter: false requests all members, true only direct members. It is sent with every
     * request, picks the title text, and changes only through the filter menu.
     */
    boolean showDirectMembers = false;
    /**
     * Number shown in the tab title. It is seeded from the department's user_count in onCreate and
     * replaced by total_count after each successful load.
     */
    int memberCount = 0;

    @Override
    protected String getPageTag() {
        return DepartmentSpaceMemberListFragment.class.getSimpleName();
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.department_space_folder_list, null);
        refreshLayout = (CustomRefreshLayout) mainView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMembers();
            }
        });
        recyclerView = (RecyclerView) mainView.findViewById(R.id.list);
        loadingView = mainView.findViewById(R.id.loading);
        // The loading view stays visible and the list hidden until either callback of loadMembers
        // runs.
        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // department must already be set by onCreate here, since its director is read immediately.
        adapter = new SpaceMemberListAdapter(getActivity(), department.getDirector());
        recyclerView.setLayoutManager(new StickyLayoutManager(getActivity(), adapter) {
            @Override
            public void scrollToPosition(int i) {
                // align the target item with the top of the list
                super.scrollToPositionWithOffset(i, 0);
            }
        });
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        adapter.setContactClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact item, int position) {
                // A null item is ignored, so such a click opens nothing.
                if (null != item)
                    ARouter.getInstance().build("/contacts/activity/ContactDetailActivity").withSerializable("contact", item).navigation(activity);
            }
        });
        adapter.setSearchClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement item, int position) {
                // Opens search with the department and a department-member action, sliding in from
                // the bottom while the current screen does not animate.
                ARouter.getInstance().build("/search/activity/SearchActivity")
                        .withSerializable("department", department)
                        .withAction("fangcloud.action.search.department.member")
                        .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                        .navigation(getContext());
            }
        });
        adapter.setTitleClickListener(new ItemClickListener<TitleElement>() {
            @Override
            public void onItemClick(View view, TitleElement item, int position) {
                showFilterMenu();
            }
        });
        recyclerView.setAdapter(adapter);
        // -1 is MATCH_PARENT for both sides; the view was inflated with a null root, so it carries
        // no layout params of its own.
        mainView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // The first load starts only after the adapter is attached, so its result has somewhere to
        // go.
        loadMembers();
        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When no department is passed, memberCount keeps its initial 0 and the title shows no
        // number.
        department = (Department) getArguments().getSerializable("department");
        if (null != department) {
            memberCount = department.getUser_count();
        }
    }

    final void loadMembers() {
        // The request is built from the department id and the current filter. View work in both
        // callbacks goes through runOnUiThread, so the callbacks need not run on the main thread.
        NetEngine.request(DepartmentApi.getDepartmentDirectUsers(department.getId(), showDirectMembers)).enqueue(new NetCallBack<DataTypes.DepartmentContactsBundle>() {
            @Override
            public void onSuccess(final DataTypes.DepartmentContactsBundle bundle) {
                // Only a non-null, successful bundle updates the contact cache and the count;
                // otherwise the previous count remains.
                if (bundle != null && bundle.success) {
                    ContactService.getInstance(getContext()).replace(bundle.users);
                    memberCount = bundle.total_count;
                }
                // The views are reset even for an unsuccessful bundle, so the spinner and refresh
                // indicator always stop. The list keeps its old rows in that case.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                        if (bundle != null && bundle.success) {
                            adapter.setContacts(bundle.users);
                            adapter.buildItems(showDirectMembers, bundle.has_more);
                        }
                        // Runs after every success callback, whether or not the bundle reported
                        // success.
                        setTabSelected(false);
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                // The error goes to canHandle; afterwards the views are reset as on success, but
                // the list data is left as it was.
                canHandle(e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                    }
                });
            }
        });
    }

    final void showFilterMenu() {
        // The factory receives the current filter flag when it builds the menu.
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(getActivity()).createMembersDialog(showDirectMembers);
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean item, View view, int position) {
                // The choice is matched by comparing the item's text with the direct-members
                // string, and any other item means all members. Example: with the flag false,
                // tapping direct members gives true, which differs, so the refresh indicator shows
                // and a reload starts. Tapping the option already active does nothing.
                boolean newDirectOnly = getString(R.string.direct_members).equals(item.text);//直属成员
                if (showDirectMembers != newDirectOnly) {
                    showDirectMembers = newDirectOnly;
                    refreshLayout.setRefreshing(true);
                    loadMembers();
                }
            }
        });
        dialog.show(activity, "department_member_filter");
    }

    @Override
    public CharSequence getTitle() {
        // Example: a memberCount of 12 yields the department-member text followed by " 12"; a
        // count of 0 or less yields the text alone.
        StringBuilder result = new StringBuilder(getString(R.string.department_member));
        if (memberCount > 0) {
            result.append(" ");
            result.append(memberCount);
        }
        return result.toString();
    }


    /**
     * Forwards this fragment and the flag to TabLayoutManager.setFragmentActive.
     */
    public void setTabSelected(boolean visible) {
        TabLayoutManager.setFragmentActive(this, visible);
    }

    /**
     * Keeps the contacts apart from the displayed item list. setContacts must come before
     * buildItems, because buildItems copies whatever contacts holds at that moment.
     */
    static class SpaceMemberListAdapter extends ListDelegationAdapter {
        private final List<Contact> contacts = new ArrayList<>();
        private Context context;
        private UserInfo userInfo;
        private User director;
        ItemClickListener<Contact> contactClickListener;
        ItemClickListener<TitleElement> titleClickListener;

        private DepartmentMemberItemDelegate memberDelegate;
        private SearchElementDelegate searchDelegate;

        public SpaceMemberListAdapter(Context context, User director) {
            this.context = context;
            this.director = director;
            // Read once at construction. It decides in buildItems whether the filter title row
            // appears.
            this.userInfo = SettingProvider.getContact(context);
            initDelegates();
        }

        public void setSearchClickListener(ItemClickListener<SearchElement> listener) {
            searchDelegate.setOnItemClickListener(listener);
        }

        private void initDelegates() {
            // Clicks are forwarded to contactClickListener as it stands at click time, so a
            // listener set after construction still takes effect.
            memberDelegate = new DepartmentMemberItemDelegate(context, SettingProvider.getContact(context), false, false) {
                @Override
                public void onItemClick(View v, Contact item, int position) {
                    if (null != contactClickListener)
                        contactClickListener.onItemClick(v, item, position);
                }
            };
            memberDelegate.setCurrentUser(director);
            searchDelegate = new SearchElementDelegate(context);
            addDelegate((AdapterDelegate) memberDelegate);
            addDelegate(searchDelegate);
            addDelegate(new FooterElementDelegate(context));
            TitleElementDelegate titleDelegate = new TitleElementDelegate(context);
            // Forwards to titleClickListener at click time; while it is null, title clicks do
            // nothing.
            titleDelegate.setItemClickListener(new ItemClickListener<TitleElement>() {
                @Override
                public void onItemClick(View view, TitleElement item, int position) {
                    if (null != titleClickListener)
                        titleClickListener.onItemClick(view, item, position);
                }
            });
            addDelegate(titleDelegate);
        }

        public void setContacts(List<Contact> contacts) {
            this.contacts.clear();
            // Null or empty input leaves the list empty, which drops the previous members.
            if (contacts != null && !contacts.isEmpty()) {
                this.contacts.addAll(contacts);
            }
        }

        public void buildItems(boolean directOnly, boolean hasMore) {
            List<Object> items = new ArrayList<>();
            // The search row is always the first item.
            items.add(new SearchElement(context.getString(R.string.search_members)));
            // The title row appears only when the user's info allows department visibility, and
            // its text follows directOnly.
            if (userInfo.isDepartmentVisible()) {
                TitleElement title = new TitleElement(context.getString(directOnly ? R.string.direct_members : R.string.all_members));
                title.actionText = context.getString(R.string.fliter_member);
                title.arrowDirection = TitleElement.ArrowDirection.down;
                items.add(title);
            }
            items.addAll(contacts);
            // The footer is added only when the server reported more members than were returned.
            if (hasMore){
                items.add(new FooterElement(context.getString(R.string.has_more_search_for_all)));
            }
            // Order is search, optional title, contacts, optional footer. Example: 3 contacts,
            // department visible, hasMore true gives 1 + 1 + 3 + 1 = 6 items.
            setItems(items);
        }

        /**
         * Stored and read on each click; a null listener makes member clicks do nothing.
         */
        public void setContactClickListener(ItemClickListener<Contact> listener) {
            this.contactClickListener = listener;
        }

        public void setTitleClickListener(ItemClickListener<TitleElement> listener) {
            this.titleClickListener = listener;
        }
    }
}
