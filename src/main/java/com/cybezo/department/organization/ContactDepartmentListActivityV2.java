package com.cybezo.department.organization;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.CybezoRedirector;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.contacts.departmentlist.CompanyColleagueFragment;
import com.cybezo.msg.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactType;

@Route(path = "/contacts/activity/ContactDepartmentListActivityV2")
public class ContactDepartmentListActivityV2 extends BaseActivity implements IColleagueSearchManageView {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        if (savedInstanceState == null) {
            CompanyColleagueFragment fragment = new CompanyColleagueFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }

    @Override
    public String getPageName() {
        return ContactDepartmentListActivityV2.class.getSimpleName();
    }

    @Override
    public void openSearch(ContactType type) {
        CybezoRedirector.openColleagueSearch(this, ContactSearchParams.buildByType(type).setSelectable(false));
    }
}
