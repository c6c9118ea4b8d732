/*
 * Lists already-selected members so the user can deselect them. The list comes from the
 * "selected_list" extra and is shown as departments, groups, then contacts in a searchable
 * adapter. A SelectManager holds the selection, and each change redraws the list and action bar.
 * finishWithRemaining returns the deselected users to the caller.
 */
package com.cybezo.contacts.addcontact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.select.SelectChangedListener;
import com.cybezo.base.framework.select.SelectManageInterface;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.list.SearchElement;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.msg.R;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply item rendering through bindAdapter, which runs before the adapter is attached
 * to the RecyclerView.
 */
public abstract class BaseSelectedMemberList extends BaseActionBarActivity implements SelectManageInterface {
    @ViewBind(viewId = R.id.selectedList)
    private RecyclerView selectedListView;
    @ViewBind(viewId = com.cybezo.base.R.id.refresh_layout)
    private CustomRefreshLayout refresh_layout;
    /**
     * The incoming list. getUnselectedUsers shrinks it in place, so after that call it no longer
     * holds the original selection.
     */
    protected ArrayList<User> selectedUsers;
    @ViewBind(viewId = R.id.pageContent)
    private PageContainer pageContent;
    /**
     * Defaults to the empty_member string when the extra is missing or empty.
     */
    private String emptyHint;
    private BaseSearchableAdapter adapter;
    SelectManager<User> selectManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selected_list);
        ViewBinder.bind(this);
        // Pull-to-refresh only redraws from the manager's current selection; load-more is turned
        // off.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showSelectedUsers(getSelectManager().getSelectedItems(true));
            }
        });
        refresh_layout.setLoadEnable(false);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            selectedUsers = (ArrayList<User>) args.getSerializable("selected_list");
            emptyHint = args.getString("empty_text_hint");
        }
        if (TextUtils.isEmpty(emptyHint)) {
            emptyHint = getString(R.string.empty_member);
        }
        pageContent.setEmptyPage(createEmptyView());
        adapter = new BaseSearchableAdapter(this);
        SearchElement searchElement = new SearchElement(getString(R.string.search_members));
        adapter.setSearchHeader(searchElement);
        bindAdapter(adapter);
        selectedListView.setLayoutManager(new LinearLayoutManager(getContext()));
        selectedListView.addItemDecoration(new ListDividerItemDecoration(getContext()));
        selectedListView.setAdapter(adapter);
        // createSelectManager fires its listener once before the field is assigned. That call only
        // refreshes the action bar, so the list is drawn explicitly on the next line.
        selectManager = createSelectManager(selectedUsers);
        showSelectedUsers(selectedUsers);
    }

    /**
     * 创建选项管理
     *
     * @param selectedUsers 已选用户
     * @return 选项管理
     */
    protected SelectManager createSelectManager(ArrayList<User> selectedUsers) {
        SelectChangedListener selectChangedListener = new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                // During createSelectManager the field is still null, so this guard skips drawing
                // the list on that first call.
                if (selectManager != null) {
                    showSelectedUsers(selectManager.getSelectedItems(true));
                }
                initActionBar();
            }
        };
        SelectManager selectManager = new SelectManager<User>();
        selectManager.setChangedListener(selectChangedListener);
        selectManager.setSelectedItems(selectedUsers);
        // Forces one initial update so the action bar reflects the preset selection right away.
        selectChangedListener.onSelectChanged();
        return selectManager;
    }

    protected View createEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.default_blank_page, null);
        TextView contentView = (TextView) emptyView.findViewById(com.cybezo.nwafu.R.id.content);
        contentView.setText(emptyHint);
        return emptyView;
    }

    protected abstract void bindAdapter(ListDelegationAdapter adapter);

    /**
     * 显示已经被选择的用户(包括可能的部门和组)
     */
    protected void showSelectedUsers(ArrayList<User> selectedItems) {
        ArrayList<Group> groups = new ArrayList<>();
        ArrayList<Contact> contacts = new ArrayList<>();
        ArrayList<Department> departments = new ArrayList<>();
        for (User user : selectedItems) {
            // Groups and departments are split out first; any other element is cast to Contact.
            if (user instanceof Group) {
                groups.add((Group) user);
            } else if (user instanceof Department) {
                departments.add((Department) user);
            } else if (user instanceof User) {
                contacts.add((Contact) user);
            }
        }
        populateList(departments, groups, contacts);
    }

    /**
     * 填充列表数据
     */
    protected void populateList(ArrayList<Department> departments, ArrayList<Group> groups, ArrayList<Contact> contacts) {
        // Order is departments, then groups, then contacts; empty or null groups add nothing.
        List searchElements = new ArrayList<>();
        if (departments != null && !departments.isEmpty()) {
            searchElements.addAll(departments);
        }
        if (groups != null && !groups.isEmpty()) {
            searchElements.addAll(groups);
        }
        if (contacts != null && !contacts.isEmpty()) {
            searchElements.addAll(contacts);
        }
        adapter.setItems(searchElements);
        // Swaps to the empty view when nothing is left, and ends any running refresh animation.
        this.pageContent.setIsEmpty(searchElements.isEmpty());
        refresh_layout.stopRefreshing();

    }

    /**
     * 获取没有选择的用户
     */
    protected ArrayList<User> getUnselectedUsers() {
        // Example: selectedUsers [A, B, C] with A and C still selected leaves [B], which is
        // returned.
        for (User user : selectManager.getSelectedItems(true)) {
            selectedUsers.remove(user);
        }
        return selectedUsers;
    }

    /**
     * 将未被选中的user返回给上级activity
     */
    protected void finishWithRemaining() {
        Intent intent = new Intent();
        // "selected_list" here carries the users that were deselected, not the ones kept.
        intent.putExtra("selected_list", getUnselectedUsers());
        setResult(RESULT_OK, intent);
        supportFinishAfterTransition();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }


    @Override
    public String getPageName() {
        // Reports SelectedMemberListActivity's class name, with its "class " prefix, for every
        // subclass.
        return SelectedMemberListActivity.class.toString();
    }

    public BaseSearchableAdapter getAdapter() {
        return adapter;
    }

}
