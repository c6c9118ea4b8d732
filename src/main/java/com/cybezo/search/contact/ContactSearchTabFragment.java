package com.cybezo.search.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.msg.R;
import com.cybezo.service.search.BaseSearchTableFragment;

public class ContactSearchTabFragment extends BaseSearchTableFragment {
    private ContactSearchParams searchParams;
    private ContactSelectParams selectParams;

    public static Fragment newInstance(ContactSearchParams contactSearchParams, ContactSelectParams selectParams) {
        ContactSearchTabFragment contactSearchTabFragment = new ContactSearchTabFragment();
        Bundle argument = new Bundle();
        argument.putSerializable("ContactType", contactSearchParams);
        argument.putSerializable("contact_select_params", selectParams);
        contactSearchTabFragment.setArguments(argument);
        return contactSearchTabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            searchParams = (ContactSearchParams) argument.getSerializable("ContactType");
            selectParams = (ContactSelectParams) argument.getSerializable("contact_select_params");
        }
    }

    @Override
    protected String getSearchHint() {
        if (searchParams.contaGroup() && !searchParams.containDepartment() && !searchParams.containContact()) {
            return getString(R.string.search_groups);
        } else if (!searchParams.contaGroup() && searchParams.containDepartment() && !searchParams.containContact()) {
            return getString(R.string.search_departments);
        }
        if (TextUtils.isEmpty(searchParams.getSearchHintText())) {
            return getString(R.string.search_colleagues);
        } else {
            return searchParams.getSearchHintText();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle container) {
        View root = super.createView(inflater, container);
        root.setBackgroundResource(R.color.page_background_default);
        setTabLayoutVisible(false);
        return root;
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }


    @Override
    protected void setupTabs() {
        Bundle params = getArguments();
        if (searchParams != null && searchParams.isSelectable()) {
            addTab(getString(R.string.colleague), "contactTags", SelectableContactSearchFragment.class, params, true);
        } else {
            addTab(getString(R.string.colleague), "contactTags", ContactSearchFragment.class, params, true);
        }
    }

    @Override
    protected String getPageTag() {
        return ContactSearchTabFragment.class.toString();
    }
}
