package com.cybezo.contacts.addcontact.department;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.UserApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.AppDebug;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;

import java.util.HashMap;
import java.util.List;

/**
 * a department select fragment
 */
public class AtDepartmentSelectListFragmentV2 extends MemberSelectListFragmentV2<Department> {

    private String itemTypedId;
    private boolean allowMultiple;

    public static Bundle newArguments(String itemTypedId, boolean allowMultiple) {
        Bundle bundle = new Bundle();
        bundle.putString("item_typed_id", itemTypedId);
        bundle.putBoolean("allowMultiple", allowMultiple);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemTypedId = getArguments().getString("item_typed_id");
        allowMultiple = getArguments().getBoolean("allowMultiple", true);
        searchManageView = (IColleagueSearchManageView) getActivity();
    }

    IColleagueSearchManageView searchManageView;

    @Override
    public void onActionBarReady(ActionLayoutManager actionBar) {
        super.onActionBarReady(actionBar);
        if (actionBar != null) {
            actionBar.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    public AddMemberPresenter<Department> createPresenter() {
        return new AtDepartmentSelectPresenter(this, this);
    }

    public class AtDepartmentSelectPresenter extends AddMemberPresenter<Department> {

        public AtDepartmentSelectPresenter(BasePageInterface bpi, IMemberSelectView<Department> pageView) {
            super(bpi, pageView);
        }

        @Override
        protected void loadMembers(final MemberNetworkCallBack<List<Department>> back) {
            HashMap<String, Object> map = new HashMap<>();
            if (!TextUtils.isEmpty(itemTypedId)) {
                map.put("item_typed_id", itemTypedId);
            }
            AppDebug.debug(AtDepartmentSelectListFragmentV2.this.getPageTag(), "=============================>>>>>>>>>>>>>>>>>>> item_typed_id " + itemTypedId);
            NetEngine.request(UserApi.getContactDepartments(map, true)).execute(new NetCallBack<DataTypes.ContactsItemBundle>() {
                @Override
                public void onSuccess(DataTypes.ContactsItemBundle bundle) {
                    if (bundle == null) {
                        bundle = new DataTypes.ContactsItemBundle();
                    }
                    back.onSuccess(bundle.departments, bundle.has_more);
                }

                @Override
                public void onFailure(Exception e) {
                    back.onError(e);
                }
            });
        }

        @Override
        public void setupAdapter(ListDelegationAdapter adapter) {
            adapter.addDelegate(new DepartmentItemDelegate(AtDepartmentSelectListFragmentV2.this.getActivity(), true, allowMultiple) {
                @Override
                protected boolean isDepartmentChecked(Department item) {
                    return isSelected(item);
                }

                @Override
                protected boolean isDepartmentClickable(Department item) {
                    return isSelectable(item);
                }

                @Override
                public void onItemClick(View convertView, Department item, int position) {
                    CybezoRedirector.openDepartmentList(AtDepartmentSelectListFragmentV2.this.getActivity(), item, false);
                }

                @Override
                public void onItemCheckedChanged(View convertView, Department item, int position, boolean isChecked) {
                    AtDepartmentSelectListFragmentV2.this.setSelected(item, isChecked);
                }
            });

            SearchElementDelegate delegate = new SearchElementDelegate(getContext2());
            adapter.addDelegate(delegate);
            delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
                @Override
                public void onItemClick(View convertView, SearchElement item, int position) {
                    if (searchManageView != null) {
                        searchManageView.openSearch(ContactType.department);
                    }
                }
            });
        }

        @Override
        protected String getItemTitle(Department item) {
            return CybezoTextUtils.getNameFirstLetter(item);
        }

        @Override
        protected String getSearchHint() {
            return getString(R.string.search_departments);
        }
    }

}
