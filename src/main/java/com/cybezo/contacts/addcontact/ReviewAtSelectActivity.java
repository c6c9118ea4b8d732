package com.cybezo.contacts.addcontact;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.fragmentstack.FragmentIntent;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.contacts.addcontact.common.SelectedColleagueTabLayout;
import com.cybezo.model.AppDataCache;
import com.cybezo.msg.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;

@Route(path = "/contacts/activity/ReviewAtSelectActivity")
public class ReviewAtSelectActivity extends BaseColleagueSelectActivityV2 implements IColleagueSearchManageView {

    private long reviewId;

    @Override
    public String getPageName() {
        return ReviewAtSelectActivity.class.getSimpleName();
    }

    @Override
    public void refreshList() {
        selectParams.departmentVisible = AppDataCache.getUserInfo().isDepartmentVisible();
        FragmentIntent entity = new FragmentIntent("/contacts/fragment/SelectedColleagueTabLayout")
                .bundle(SelectedColleagueTabLayout.createReviewArgs(reviewId, true, selectParams))
                .mode(1);
        getStackManager().openFragment(entity);
    }

    @Override
    public boolean initActionBar() {
        getActionLayoutManager().applyParams(
                ActionLayoutManager.Params.builder()
                        .backText(getString(R.string.cancel)).backClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).title(getString(R.string.choose_reviewer))
                        .build());
        return super.initActionBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        reviewId = getIntent().getLongExtra("review_id", 0L);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void showSelectionStatus(int totalCollaborator, int totalDepartment, int totalGroup) {
        boolean isSelected = totalCollaborator > 0 || totalDepartment > 0 || totalGroup > 0;
        StringBuilder textBuilder = new StringBuilder(getString(R.string.already_selected));
        if (totalCollaborator > 0) {
            textBuilder.append(String.format(getString(R.string.number_of), totalCollaborator));
            textBuilder.append(getString(R.string.review_member1));
        }
        if (!isOnlyColleague()) {
            if (totalDepartment > 0) {
                if (totalCollaborator > 0)
                    textBuilder.append("、");
                textBuilder.append(String.format(getString(R.string.number_of_department), totalDepartment));
            }
            if (totalGroup > 0) {
                if (totalCollaborator > 0 || totalDepartment > 0)
                    textBuilder.append("、");
                textBuilder.append(String.format(getString(R.string.number_of_group), totalGroup));
            }
        }
        bottomHolder.setSelectedCountClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditMemberPresenter.startRemoveSelected(ReviewAtSelectActivity.this,
                        getSelectManager().getSelectedItems(true), null, getString(R.string.empty_reviewer));
            }
        });
        if (isSelected)
            bottomHolder.setSelectedCountText(textBuilder.toString());
        else
            bottomHolder.setSelectedCountText(getString(R.string.please_select_reviewer));

        bottomHolder.setActionEnabled(isSelected);
        bottomHolder.setDoneText(getString(R.string.done) + (isSelected ? String.format("(%1$d)", totalCollaborator + totalDepartment + totalGroup) : ""));
        bottomHolder.setDoneEnabled(isSelected);
    }

    @Override
    public void openSearch(ContactType type) {
        getSupportFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_no_change, R.anim.anim_activity_no_change, R.anim.slide_bottom_out)
                .add(android.R.id.content, ContactSearchTabFragment.newInstance(ContactSearchParams.buildByType(type)
                        .setSelectable(true).setReviewId(reviewId).setSearchHintText(getString(R.string.search_review_memeber)),
                        selectParams)).addToBackStack(null).commit();
    }
}
