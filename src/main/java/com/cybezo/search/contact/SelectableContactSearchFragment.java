package com.cybezo.search.contact;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.item.ItemState;
import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.msg.R;
import com.cybezo.service.search.BaseSearchableAdapter;

import java.io.Serializable;
import java.util.List;

public class SelectableContactSearchFragment extends ContactSearchFragment {

    @Override
    protected void onAdapterCreated(BaseSearchableAdapter adapter) {
        Context context = getContext();
        ContactItemDelegate contactItemDelegate = new ContactItemDelegate(context, true, selectParams.allowMultiple) {
            @Override
            public void onItemCheckedChanged(View header, Contact item, int position, boolean checked) {
                setSelected(item, checked);
            }

            @Override
            protected int getItemState(Contact item) {
                int state = ItemState.setFlagBit1(0, isSelected(item));
                state = ItemState.setFlagBit2(state, canSelect(item));
                List selectedItems = SelectManager.getSelectedItems(SelectableContactSearchFragment.this, false);
                boolean isMaxedSelected = selectedItems.size() >= getSelectedCount();
                // items not yet selected are flagged once the limit is reached
                state = ItemState.setFlagBit4(state, isMaxedSelected && !selectedItems.contains(item));
                return state;
            }

            @Override
            public void onItemClick(View view, Contact item, int position) {
                getBaseActivity().showToast(getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info);
            }
        };
        contactItemDelegate.setOnItemClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact item, int position) {
                CybezoRedirector.openContactDetail(getBaseActivity(), item);
            }
        });
        adapter.addDelegate(contactItemDelegate);
        DepartmentItemDelegate departmentItemDelegate = new DepartmentItemDelegate(context, true, true) {
            @Override
            public void onItemClick(View view, Department item, int position) {
                CybezoRedirector.openDepartmentList(getBaseActivity(), item, false);
            }

            @Override
            public void onItemCheckedChanged(View header, Department item, int position, boolean checked) {
                setSelected(item, checked);
            }

            @Override
            protected boolean isDepartmentClickable(Department item) {
                return canSelect(item);
            }

            @Override
            protected boolean isDepartmentChecked(Department item) {
                return isSelected(item);
            }
        };
        adapter.addDelegate(departmentItemDelegate);
        GroupItemDelegate groupItemDelegate = new GroupItemDelegate(context, true, selectParams.allowMultiple) {
            @Override
            public void onItemClick(View view, Group item, int position) {
                CybezoRedirector.openGroupMembers(getBaseActivity(), item);
            }

            @Override
            public void onItemCheckedChanged(View view, Group item, int position, boolean isChecked) {
                setSelected(item, isChecked);
            }

            @Override
            protected boolean isItemCheckable(Group item) {
                return canSelect(item);
            }

            @Override
            protected boolean isItemChecked(Group item) {
                return isSelected(item);
            }
        };
        adapter.addDelegate(groupItemDelegate);
        adapter.addDelegate(new FooterElementDelegate(context));
    }

    public boolean isSelected(Serializable item) {
        return SelectManager.isSelected(this, item);
    }

    public void setSelected(Serializable item, boolean isSelected) {
        SelectManager.setSelected(this, item, isSelected);
        SystemHelper.hideSoftInput(getView());
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        }, 200);
    }

    public boolean canSelect(Serializable item) {
        return SelectManager.isSelectable(this, item);
    }

    public int getSelectedCount() {
        return SelectManager.getMaxCount(this);
    }
}
