/*
 * Selection screen for adding members from all colleagues. The base activity calls refreshList
 * during onCreate. refreshList opens the tabbed colleague fragment on the shared fragment stack.
 * openSearch slides a search fragment over the whole content. Both fragments receive the same
 * selectParams instance the base class read from the intent.
 */
package com.cybezo.contacts.addcontact;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.fragmentstack.FragmentIntent;
import com.cybezo.contacts.addcontact.common.SelectedColleagueTabLayout;
import com.cybezo.model.AppDataCache;
import com.cybezo.msg.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;

/**
 * 概述：所有同事
 */
@Route(path = "/contacts/activity/AllColleagueSelectActivityV2")
public class AllColleagueSelectActivityV2 extends BaseColleagueSelectActivityV2 implements IColleagueSearchManageView {
    @Override
    public boolean initActionBar() {
        // Cancel closes the screen without setting a result. Then super.initActionBar lets the top
        // stacked fragment apply its own action-bar settings.
        getActionLayoutManager().applyParams(ActionLayoutManager.Params.builder()
                .backText(getString(R.string.cancel)).backClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .title(getString(R.string.add_member))
                .build());
        return super.initActionBar();
    }

    @Override
    public void refreshList() {
        // Overwrites departmentVisible with the current user's setting before the params are
        // packed into the fragment arguments, whatever the launching intent passed.
        selectParams.departmentVisible = AppDataCache.getUserInfo().isDepartmentVisible();
        FragmentIntent intent = new FragmentIntent("/contacts/fragment/SelectedColleagueTabLayout")
                .bundle(SelectedColleagueTabLayout.createArgs(selectParams)).mode(1);
        getStackManager().openFragment(intent);
    }


    @Override
    public void openSearch(ContactType contactType) {
        // The fragment is added over android.R.id.content and put on the back stack, so Back pops
        // the search and plays the slide-out animation. The tag lets it be looked up later.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(
                R.anim.slide_bottom_in,
                R.anim.anim_activity_no_change,
                R.anim.anim_activity_no_change,
                R.anim.slide_bottom_out
        ).add(android.R.id.content, ContactSearchTabFragment.newInstance(ContactSearchParams.buildByType(contactType).setSelectable(true), selectParams), "colleague_search")
                .addToBackStack(null).commit();
    }

    @Override
    public String getPageName() {
        // Uses the class's toString, so the name includes the "class " prefix.
        return AllColleagueSelectActivityV2.class.toString();
    }
}
