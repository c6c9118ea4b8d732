package com.cybezo.contacts.addcontact.group;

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
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Group;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;

import java.util.HashMap;
import java.util.List;

public class AtGroupSelectListFragmentV2 extends MemberSelectListFragmentV2<Group> {
    private String typedId = null;
    private boolean allowMultiple = true;
    IColleagueSearchManageView searchManager;

    public static Bundle newArguments(String typedId, boolean allowMultiple, boolean fromCollab) {
        Bundle bundle = new Bundle();
        bundle.putString("item_typed_id", typedId);
        bundle.putBoolean("allowMultiple", allowMultiple);
        bundle.putBoolean("fromCollab", fromCollab);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typedId = getArguments().getString("item_typed_id");
        allowMultiple = getArguments().getBoolean("allowMultiple", true);
        fromCollab = getArguments().getBoolean("fromCollab");
        searchManager = (IColleagueSearchManageView) getBaseActivity();
    }

    boolean fromCollab = false;

    @Override
    public void onActionBarReady(ActionLayoutManager manager) {
        super.onActionBarReady(manager);
        if (manager != null) {
            manager.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
    }

    @Override
    public AddMemberPresenter<Group> createPresenter() {
        return new MyEnterpriseGroupSelectPresenter(this, this);
    }

    public class MyEnterpriseGroupSelectPresenter extends AddMemberPresenter<Group> {

        public MyEnterpriseGroupSelectPresenter(BasePageInterface basePage, IMemberSelectView<Group> view) {
            super(basePage, view);
        }

        private GroupItemDelegate itemDelegate;

        @Override
        public void setupAdapter(ListDelegationAdapter adapter) {
            itemDelegate = new GroupItemDelegate(getContext(), true, allowMultiple) {
                @Override
                public void onItemClick(View view, Group item, int position) {
                    item.setFromCollab(fromCollab);
                    CybezoRedirector.openGroupMembers(AtGroupSelectListFragmentV2.this.getBaseActivity(), item);
                }

                @Override
                public void onItemCheckedChanged(View view, Group item, int position, boolean checked) {
                    AtGroupSelectListFragmentV2.this.setSelected(item, checked);
                }

                @Override
                protected boolean isItemChecked(Group item) {
                    return AtGroupSelectListFragmentV2.this.isSelected(item);
                }

                @Override
                protected boolean isItemCheckable(Group item) {
                    return AtGroupSelectListFragmentV2.this.isSelectable(item);
                }
            };
            adapter.addDelegate(itemDelegate);
            SearchElementDelegate elementDelegate = new SearchElementDelegate(getContext());
            adapter.addDelegate(elementDelegate);
            elementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
                @Override
                public void onItemClick(View v, SearchElement item, int position) {
                    if (searchManager != null) searchManager.openSearch(ContactType.group);
                }
            });
        }

        @Override
        protected void loadMembers(final MemberNetworkCallBack<List<Group>> callBack) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            if (!TextUtils.isEmpty(typedId)) {
                map.put("item_typed_id", typedId);
            }
            NetEngine.request(UserApi.getContactGroups(map, true)).enqueue(new NetCallBack<DataTypes.ContactsItemBundle>() {
                @Override
                public void onSuccess(DataTypes.ContactsItemBundle result) {
                    callBack.onSuccess(result.groups, result.has_more);
                }

                @Override
                public void onFailure(Exception e) {
                    callBack.onError(e);
                }
            });
        }

        @Override
        protected String getItemTitle(Group group) {
            return CybezoTextUtils.getNameFirstLetter(group);
        }

        @Override
        protected String getSearchHint() {
            return getString(R.string.search_groups);
        }
    }
}
