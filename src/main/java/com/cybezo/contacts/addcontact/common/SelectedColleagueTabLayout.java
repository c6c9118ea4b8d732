package com.cybezo.contacts.addcontact.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.api.GroupApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.tab.BaseTabLayoutFragment;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.contacts.addcontact.colleague.AllColleagueSelectListFragment;
import com.cybezo.contacts.addcontact.colleague.AllColleagueTeamSelectFragment;
import com.cybezo.contacts.addcontact.colleague.AtColleagueSelectListFragment;
import com.cybezo.contacts.addcontact.department.AtDepartmentSelectListFragmentV2;
import com.cybezo.contacts.addcontact.department.DepartmentSelectTreeListFragmentV2;
import com.cybezo.contacts.addcontact.group.AtGroupSelectListFragmentV2;
import com.cybezo.contacts.addcontact.group.GroupSelectListFragmentV2;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.widget.view.PageContainer;

/**
 * Member picker tabs: an item's collaborators, review or approval members,
 * or colleagues, departments and groups to add.
 */
@Route(path = "/contacts/fragment/SelectedColleagueTabLayout")
public class SelectedColleagueTabLayout extends BaseTabLayoutFragment {

    ContactSelectParams selectParams;
    private PageContainer contentContainer;

    public static Bundle createItemArgs(BaseItem item, ContactSelectParams selectParams) {
        Bundle bundle = createArgs(selectParams);
        bundle.putSerializable("item", item);
        return bundle;
    }

    // for reviewer or approver selection
    public static Bundle createReviewArgs(long reviewId, boolean isReview, ContactSelectParams selectParams) {
        Bundle bundle = createArgs(selectParams);
        bundle.putLong("review_id", reviewId);
        bundle.putBoolean("isReview", isReview);
        return bundle;
    }


    public static Bundle createArgs(ContactSelectParams selectParams) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact_select_params", selectParams);
        return bundle;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectParams = (ContactSelectParams) getArguments().getSerializable("contact_select_params");
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View base = super.createView(inflater, savedInstanceState);
        View loadingBase = inflater.inflate(R.layout.pagecontent_with_loading, null);
        contentContainer = (PageContainer) loadingBase.findViewById(R.id.pageContentContainer);
        FrameLayout contentLayout = (FrameLayout) loadingBase.findViewById(com.cybezo.nwafu.R.id.content);
        contentLayout.addView(base, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setLoading(false);
        return loadingBase;
    }

    protected void setLoading(boolean loading) {
        if (contentContainer != null) {
            contentContainer.setIsLoading(loading);
        }
    }

    @Override
    protected void setupTabs() {
        getTabLayout().setVisibility(View.GONE);
        Bundle bundle = getArguments();
        if (bundle.containsKey("item")) {// collaborators of an item
            BaseItem item = (BaseItem) bundle.get("item");
            loadItemColleagues(item);
        } else if (bundle.containsKey("review_id")) {
            // reviewers or approvers
            long reviewId = bundle.getLong("review_id");

            if (bundle.containsKey("isReview")) {
                if (bundle.getBoolean("isReview")) {
                    showReviewSelector(reviewId);
                } else {
                    showApproverSelector(reviewId);
                }
            } else {
                showReviewSelector(reviewId);
            }
        } else {// all colleagues, departments and groups
            loadAllColleagues();
        }
    }

    @Override
    protected void initTabs() {
        setupTabs();
        Bundle bundle = getArguments();
        if (bundle.containsKey("review_id")) {
            getTabLayoutManager().attachWithTag(getChildFragmentManager(), getInitialTag());
        }
    }

    private void loadItemColleagues(BaseItem item) {
        setLoading(true);
        NetEngine.request(UserApi.getItemContacts(item.getItemTypedId()))
                .enqueue(new NetCallBack<DataTypes.ContactsItemBundle>() {
                    @Override
                    public void onSuccess(final DataTypes.ContactsItemBundle bundle) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                addTab(getString(R.string.collab_memeber), "tag1", AtColleagueSelectListFragment.class, AtColleagueSelectListFragment.buildItemArguments(R.string.choose_collaber, com.cybezo.base.R.string.all_collaber, item.getItemTypedId(), selectParams.allowMultiple));
                                boolean hasDepartments = selectParams.departmentVisible && !selectParams.onlyColleague
                                        && bundle.departments != null && !bundle.departments.isEmpty();
                                boolean hasGroups = !selectParams.onlyColleague
                                        && bundle.groups != null && !bundle.groups.isEmpty();
                                if (hasDepartments)
                                    addTab(getString(R.string.department), "tag2", AtDepartmentSelectListFragmentV2.class, AtDepartmentSelectListFragmentV2.newArguments(item.getItemTypedId(), selectParams.allowMultiple));
                                if (hasGroups)
                                    addTab(getString(R.string.group), "tag3", AtGroupSelectListFragmentV2.class, AtGroupSelectListFragmentV2.newArguments(item.getItemTypedId(), selectParams.allowMultiple, selectParams.fromCollab));

                                getTabLayoutManager().attachWithTag(getChildFragmentManager(), getInitialTag());
                                if (!hasDepartments && !hasGroups)
                                    getTabLayout().setVisibility(View.GONE);
                                else
                                    getTabLayout().setVisibility(View.VISIBLE);
                                setLoading(false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        setLoading(false);
                    }
                });
    }

    private void showReviewSelector(long reviewId) {
        addTab(getString(R.string.Contacts), "tag1", AtColleagueSelectListFragment.class, AtColleagueSelectListFragment.buildReviewArguments(R.string.choose_collaber, com.cybezo.base.R.string.all_reviewer, R.string.search_review_memeber, reviewId, selectParams.allowMultiple));
        getTabLayout().setVisibility(View.GONE);
    }

    private void showApproverSelector(long reviewId) {
        addTab(getString(R.string.Contacts), "tag1", AtColleagueSelectListFragment.class, AtColleagueSelectListFragment.buildReviewArguments(R.string.choose_collaber, com.cybezo.base.R.string.all_approver, R.string.search_behavior_review_memeber, reviewId, selectParams.allowMultiple));
        getTabLayout().setVisibility(View.GONE);
    }

    private void loadAllColleagues() {
        setLoading(true);
        NetEngine.request(GroupApi.getGroupList())

                .enqueue(new NetCallBack<DataTypes.GroupListResponse>() {
                    @Override
                    public void onSuccess(final DataTypes.GroupListResponse response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bundle bundle = getArguments();
                                bundle = new Bundle(bundle);
                                bundle.putSerializable("contact_select_params", selectParams);
                                if (AppDataCache.getUserInfo().isDepartmentVisible())//需要显示部门
                                    addTab(getString(R.string.Contacts), "tag1", AllColleagueSelectListFragment.class, bundle);
                                else
                                    addTab(getString(R.string.Contacts), "tag1", AllColleagueTeamSelectFragment.class, bundle);
                                if (!selectParams.onlyColleague) {
                                    if (selectParams.departmentVisible)
                                        addTab(getString(R.string.department), "tag2", DepartmentSelectTreeListFragmentV2.class, bundle);
                                    if (response != null && response.groups != null && response.groups.size() > 0)
                                        addTab(getString(R.string.group), "tag3", GroupSelectListFragmentV2.class, bundle);
                                }
                                getTabLayoutManager().attachWithTag(getChildFragmentManager(), getInitialTag());
                                getTabLayout().setVisibility(getTabLayout().getTabCount() == 1 ? View.GONE : View.VISIBLE);
                                setLoading(false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SelectedColleagueTabLayout.this.handleException(e, null);
                    }
                });
    }

    @Override
    public void onActionBarReady(ActionLayoutManager actionBarManager) {
        if (actionBarManager == null) {
            return;
        }
        Bundle bundle = getArguments();
        String title;
        if (bundle.containsKey("review_id")) {
            boolean isReview = bundle.getBoolean("isReview", true);
            title = isReview ? getString(R.string.select_review_member) : getString(R.string.select_approve_member);
        } else if (bundle.containsKey("item")) {
            title = getString(R.string.choose_collaber);
        } else {
            title = getString(R.string.add_member);
        }
        actionBarManager.setTitle(title);
        actionBarManager.setDividerVisible(false);
    }

    @Override
    protected String getPageTag() {
        return SelectedColleagueTabLayout.class.toString();
    }
}
