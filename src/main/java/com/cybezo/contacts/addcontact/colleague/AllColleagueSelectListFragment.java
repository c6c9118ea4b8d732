/*
 * Shows a department's child departments and members as a pickable colleague list, storing each
 * choice through SelectManager calls that pass this fragment. onCreate reads the select params and
 * action-bar flag from the arguments and restores or builds the select-all row. createAdapter then
 * wires a search row, that select-all row, contacts, departments and a footer into one select
 * adapter. The select-all row's checked flag is recomputed from isAllSelected after loading ends
 * and after every single-contact change. SelectManager's max count caps both single checks and
 * select-all, and a toast explains a refused pick.
 */
package com.cybezo.contacts.addcontact.colleague;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.CybezoRedirector;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.item.ItemState;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.department.DepartmentChildrenAndMembersAdapter;
import com.cybezo.department.DepartmentChildrenAndMembersSelectAdapter;
import com.cybezo.department.organization.DepartmentMemberListFragment;
import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.folderlist.adapters.element.CommonElement;
import com.cybezo.file.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.file.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.msg.R;
import com.cybezo.search.contact.ContactType;
import com.cybezo.service.file.IFileSelectRouterService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/app/fragment/AllColleagueSelectListFragment")
public class AllColleagueSelectListFragment extends DepartmentMemberListFragment {

    /**
     * The hosting activity, cast in onCreate, so a host that does not implement the interface
     * fails there with a ClassCastException; clicking the root department path reloads the list
     * through it.
     */
    IColleagueSelectManageView colleagueManageView;
    /**
     * Set only when arguments exist, yet createAdapter, excludesSelf and filtersInactive read it
     * without a null check, so the arguments must carry "contact_select_params".
     */
    ContactSelectParams selectParams;
    private boolean showActionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        colleagueManageView = (IColleagueSelectManageView) getBaseActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectParams = (ContactSelectParams) bundle.getSerializable("contact_select_params");
            // getBoolean yields false when the key is absent, and the field also stays false with
            // no arguments, so the action bar is off by default.
            showActionBar = bundle.getBoolean("showActionBar");
        }
        // Reusing the saved row keeps its checked state across recreation; onSaveInstanceState
        // stores it under the same "selectAll" key.
        if (savedInstanceState != null) {
            selectAllElement = (CommonElement) savedInstanceState.getSerializable("selectAll");
        } else {
            // The title set here is what the select-all click handler compares against to
            // recognise this row.
            selectAllElement = new CommonElement(getString(R.string.select_all_1), -1, true, false);
            selectAllElement.checkable = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectAll", selectAllElement);
    }

    @Override
    public void onLoadData(boolean isLoading, Bundle data) {
        super.onLoadData(isLoading, data);
        // While a load is in progress the items are incomplete, so the select-all state is only
        // recomputed after loading finishes.
        if (isLoading) {
            return;
        }
        // refresh the select-all state once loading has finished
        selectAllElement.isChecked = isAllSelected();
        adapter.setSelectAllElement(selectAllElement);
        adapter.notifyDataSetChanged();
    }

    /**
     * One row object shared by the adapter, the select-all click handler and setContactSelected,
     * each of which mutates isChecked and then hands it back to the adapter.
     */
    private CommonElement selectAllElement;

    @Override
    protected DepartmentChildrenAndMembersAdapter createAdapter() {
        final DepartmentChildrenAndMembersSelectAdapter adapter = new DepartmentChildrenAndMembersSelectAdapter(getActivity(), selectParams.allowMultiple) {
            @Override
            protected int getItemState(Contact contact) {
                boolean selected = isContactSelected(contact);
                boolean selectable = isContactSelectable(contact);
                // Packs three flags into one int: bit 1 selected, bit 2 selectable, bit 4 editing
                // disabled. With a max of 5 and 5 already picked, an unpicked contact gets bit 4
                // set, while one of the 5 does not and can still be unchecked.
                int state = 0;
                state = ItemState.setFlagBit1(state, selected);
                state = ItemState.setFlagBit2(state, selectable);
                List<Contact> checkedList = SelectManager.getSelectedItems(AllColleagueSelectListFragment.this, false);
                boolean disableEdit = checkedList.size() >= getMaxSelectCount() && !checkedList.contains(contact);
                state = ItemState.setFlagBit4(state, disableEdit);
                return state;
            }
        };

        final SearchElementDelegate searchElementDelegate = new SearchElementDelegate(getContext());
        searchElementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement searchElement, int position) {
                getSearchManager().openSearch(ContactType.contact);
            }
        });
        adapter.addDelegate(searchElementDelegate);
        CommonElementDelegate ed = new CommonElementDelegate(getContext(), R.layout.layout_select_all,
                ContextCompat.getDrawable(getContext(), R.drawable.item_divider_default_v2));

        ed.setOnItemClickListener(new ItemClickListener<CommonElement>() {
            @Override
            public void onItemClick(View view, CommonElement data, int position) {
                if (data.title.equals(getString(R.string.select_all_1))) {
                    // Only Contact items are gathered, so the search, select-all, department and
                    // footer rows are skipped.
                    ArrayList<Contact> contacts = new ArrayList<>();
                    List<? extends Serializable> all = adapter.getItems();
                    if (all != null && !all.isEmpty()) {
                        for (Serializable s : all) {
                            if (s instanceof Contact) {
                                contacts.add((Contact) s);
                            }
                        }
                    }
                    // The limit is checked only when turning select-all on; turning it off always
                    // proceeds. With a max of 10, 4 selected and 8 visible contacts of which 1 is
                    // already selected, the union is 11, so the toast shows and nothing changes.
                    if (!data.isChecked && CollectionUtils.union(SelectManager.getSelectedItems(AllColleagueSelectListFragment.this, false), contacts).size() > getMaxSelectCount()) {
                        getBaseActivity().showToast(getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info);
                        return;
                    }
                    // The new state applies to every visible contact at once, and only afterwards
                    // is the row's own flag flipped to match.
                    SelectManager.setSelected(AllColleagueSelectListFragment.this, (List<Contact>) contacts, !data.isChecked);

                    data.isChecked = !data.isChecked;
                    adapter.setSelectAllElement(data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.addDelegate(ed);
        adapter.setOnContactCheckedChangeListener(new ItemCheckedChangeListener<Contact>() {
            @Override
            public void onItemCheckedChanged(View view, Contact data, int position, boolean isChecked) {
                List<Contact> checkedList = SelectManager.getSelectedItems(AllColleagueSelectListFragment.this, false);
                // Unchecking an already selected contact is never limited; only adding a new one
                // is refused once the count reaches the max, so with a max of 3 and 3 selected a
                // fourth check shows the toast.
                if (checkedList.contains(data)) {
                    setContactSelected(data, isChecked);
                } else {
                    if (checkedList.size() >= getMaxSelectCount()) {
                        getBaseActivity().showToast(getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info);
                        return;
                    }
                    setContactSelected(data, isChecked);
                }
            }
        });
        adapter.setOnContactClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact data, int position) {
                CybezoRedirector.openContactDetail(getActivity(), data);
            }
        });

        // Receives clicks on rows whose state has bit 4 set, that is contacts blocked by the
        // selection limit.
        adapter.setOnDisabledContactClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact data, int position) {
                getBaseActivity().showToast(getString(R.string.people_selected_has_reached_to_upper_limit), ToastType.info);
            }
        });

        adapter.setOnDepartmentClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department data, int position) {
                // ARouter returns the service registered at this path, and its
                // selectDepartmentMembers call opens the department's members with the same select
                // params.
                IFileSelectRouterService iFileSelectRouterService = (IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation();
                iFileSelectRouterService.selectDepartmentMembers(AllColleagueSelectListFragment.this, data, selectParams, false);
            }
        });

        adapter.setOnDepartmentPathClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department data, int position) {
                // The root department is the list already shown here, so the host reloads it
                // instead of opening it as a sub-department.
                if (data.isRoot()) {
                    colleagueManageView.refreshList();
                } else {
                    IFileSelectRouterService iFileSelectRouterService = (IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation();
                    iFileSelectRouterService.selectDepartmentMembers(AllColleagueSelectListFragment.this, data, selectParams, false);
                }
            }
        });
        adapter.addDelegate(new FooterElementDelegate(getContext()));
        // Setting the row before returning lets the first render already include the select-all
        // row.
        adapter.setSelectAllElement(selectAllElement);
        return adapter;
    }

    @Override
    protected boolean excludesSelf() {
        // Whether the current user is left out of the list comes straight from the select params.
        return selectParams.filterMe;
    }

    @Override
    protected boolean filtersInactive() {
        return selectParams.filterInactive;
    }

    public boolean isContactSelected(Contact contact) {
        return SelectManager.isSelected(this, contact);
    }

    public void setContactSelected(Contact contact, boolean selected) {
        SelectManager.setSelected(this, contact, selected);
        // Selection is recorded in SelectManager even when this runs before createAdapter, but row
        // refresh is skipped until both the row and the adapter exist.
        if (selectAllElement == null || adapter == null) {
            return;
        }
        selectAllElement.isChecked = isAllSelected();
        adapter.setSelectAllElement(selectAllElement);
        adapter.notifyDataSetChanged();
    }

    public boolean isContactSelectable(Contact contact) {
        return SelectManager.isSelectable(this, contact);
    }

    public int getMaxSelectCount() {
        // The cap used by getItemState, both click handlers and the select-all limit check.
        return SelectManager.getMaxCount(this);
    }

    @Override
    public boolean isActionBarMode() {
        return showActionBar;
    }

    @Override
    public void onActionBarReady(ActionLayoutManager actionLayoutManager) {
        super.onActionBarReady(actionLayoutManager);
        // The manager may be null, so the divider is shown only when one is supplied.
        if (actionLayoutManager != null) {
            actionLayoutManager.setDividerVisible(true);
        }
    }
}
