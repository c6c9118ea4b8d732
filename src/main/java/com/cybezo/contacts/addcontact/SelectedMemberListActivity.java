package com.cybezo.contacts.addcontact;

import android.content.DialogInterface;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.select.SelectChangedListener;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.contacts.addcontact.common.SelectedMemberSearch;
import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.msg.R;

import java.util.ArrayList;

@Route(path = "/contacts/activity/SelectedMemberListActivity")
public class SelectedMemberListActivity extends BaseSelectedMemberList {

    @Override
    protected SelectManager createSelectManager(ArrayList<User> selectedUsers) {
        SelectChangedListener changedListener = new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                getAdapter().notifyDataChanged();
                initActionBar();
            }
        };
        SelectManager selectManager = new SelectManager<>();
        selectManager.setChangedListener(changedListener);
        this.selectedUsers = selectedUsers;
        changedListener.onSelectChanged();
        return selectManager;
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
                                selectedUsers, getString(R.string.search_members), false, true)
                        , "colleague_selected_edit")
                        .addToBackStack(null).commit();
            }
        });
        adapter.addDelegate(searchElementDelegate);

        adapter.addDelegate(new DepartmentItemDelegate(getContext(), true, true) {
            @Override
            protected boolean isDepartmentChecked(Department item) {
                return getSelectManager().isSelected(item);
            }

            @Override
            public void onItemCheckedChanged(View view, Department department, int position, boolean isChecked) {
                getSelectManager().setSelected(department, isChecked);
            }

        });

        adapter.addDelegate(new GroupItemDelegate(getContext(), true, true) {
            @Override
            protected boolean isItemChecked(Group item) {
                return getSelectManager().isSelected(item);
            }

            @Override
            public void onItemCheckedChanged(View view, Group group, int position, boolean isChecked) {
                getSelectManager().setSelected(group, isChecked);
            }
        });

        adapter.addDelegate(new ContactItemDelegate(getContext(), true, true) {
            @Override
            protected boolean isContactChecked(Contact item) {
                return getSelectManager().isSelected(item);
            }

            @Override
            public void onItemCheckedChanged(View view, Contact contact, int position, boolean isChecked) {
                getSelectManager().setSelected(contact, isChecked);
            }
        });
    }

    @Override
    protected void showSelectedUsers(ArrayList<User> selectedUsers) {
        super.showSelectedUsers(this.selectedUsers);
    }

    @Override
    public boolean initActionBar() {
        int selectedCount = getSelectManager() != null ? getSelectManager().getSelectedCount() : 0;
        getActionLayoutManager().applyParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.delete_user))
                .backText(getString(com.cybezo.base.R.string.close)).backClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        supportFinishAfterTransition();
                        CybezoAnimationUtils.transitionSlideBottomOut(SelectedMemberListActivity.this);
                    }
                }).rightConfirmText(getString(com.cybezo.nwafu.R.string.delete)
                        + (selectedCount > 0 ? String.format("(%1$d)", selectedCount) : ""))
                .rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SimpleDialogBuilder.builder().setContent(getString(R.string.confirm_delete_selected))
                                .setOkText(getString(com.cybezo.nwafu.R.string.delete))
                                .setCancelText(getString(com.cybezo.base.R.string.ask_next))
                                .setActionButtonClick(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            finishWithRemaining();
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                }).build().show(getSupportFragmentManager(), "sure_delete_selected");
                    }
                }).build());
        // the delete button is only usable while something is selected
        getActionLayoutManager().setConfirmEnabled(selectedCount > 0);
        return true;
    }

    @Override
    public String getPageName() {
        return SelectedMemberListActivity.class.toString();
    }
}
