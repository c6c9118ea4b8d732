package com.cybezo.contacts.addcontact;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.CybezoRedirector;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.contacts.addcontact.common.SelectedMemberSearch;
import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.contacts.delegate.RemoveableContactItemDelegate;
import com.cybezo.contacts.delegate.RemoveableDepartmentItemDelegate;
import com.cybezo.contacts.delegate.RemoveableGroupItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.msg.R;

import java.util.ArrayList;

@Route(path = "/contacts/activity/RemoveSelectedListActivity")
public class RemoveSelectedListActivity extends BaseSelectedMemberList {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSelectManager().setSelectedItems(selectedUsers);
    }

    @Override
    protected void bindAdapter(ListDelegationAdapter adapter) {
        //search
        SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement element, int position) {
                getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_no_change, R.anim.anim_activity_no_change, R.anim.slide_bottom_out)
                        .add(android.R.id.content, SelectedMemberSearch.newInstance(
                                getSelectManager().getSelectedItems(true), getString(R.string.search_members), true, true)
                        , "colleague_selected_remove")
                        .addToBackStack(null).commit();
            }
        });
        adapter.addDelegate(searchElementDelegate);

        //user
        OnDeleteButtonClickListener deleteListener = new OnDeleteButtonClickListener() {
            @Override
            public void onDeleteClick(User item) {
                getSelectManager().setSelected(item, false);
            }
        };

        RemoveableDepartmentItemDelegate departmentItemDelegate = new RemoveableDepartmentItemDelegate(this);
        departmentItemDelegate.setOnDeleteButtonClickListener(deleteListener);
        departmentItemDelegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department department, int position) {
                CybezoRedirector.openDepartmentList(RemoveSelectedListActivity.this, department, false);
            }
        });
        adapter.addDelegate(departmentItemDelegate);
        RemoveableGroupItemDelegate groupItemDelegate = new RemoveableGroupItemDelegate(this);
        groupItemDelegate.setOnDeleteButtonClickListener(deleteListener);
        groupItemDelegate.setOnItemClickListener(new ItemClickListener<Group>() {
            @Override
            public void onItemClick(View view, Group group, int position) {
                CybezoRedirector.openGroupMembers(RemoveSelectedListActivity.this, group);
            }
        });
        adapter.addDelegate(groupItemDelegate);
        RemoveableContactItemDelegate contactItemDelegate = new RemoveableContactItemDelegate(this);
        contactItemDelegate.setDeleteListener(deleteListener);
        contactItemDelegate.setOnItemClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact contact, int position) {
                CybezoRedirector.openContactDetail(RemoveSelectedListActivity.this, contact);
            }
        });
        adapter.addDelegate(contactItemDelegate);
    }

    @Override
    protected ArrayList<User> getUnselectedUsers() {
        return getSelectManager().getSelectedItems(true);
    }

    @Override
    public boolean initActionBar() {
        if (getSelectManager() != null) {
            getSelectManager().getSelectedCount();
        }
        getActionLayoutManager().applyParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.selected_member))
                .backText(getString(com.cybezo.base.R.string.close)).backClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        supportFinishAfterTransition();
                        CybezoAnimationUtils.transitionSlideBottomOut(RemoveSelectedListActivity.this);
                    }
                })
                .rightConfirmText(getString(R.string.save)).rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishWithRemaining();
                    }
                })
                .build());
        return true;
    }

    @Override
    public String getPageName() {
        return RemoveSelectedListActivity.class.toString();
    }
}
