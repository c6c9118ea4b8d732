package com.cybezo.contacts.addcontact;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.fragmentstack.FragmentIntent;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.contacts.addcontact.common.SelectedColleagueTabLayout;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.msg.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;

@Route(path = "/contacts/activity/CommentAtSelectActivity")
public class CommentAtSelectActivity extends BaseColleagueSelectActivityV2 implements IColleagueSearchManageView {
    private BaseItem item;

    @Override
    public boolean initActionBar() {
        getActionLayoutManager().applyParams(
                ActionLayoutManager.Params.builder()
                        .backText(getString(R.string.cancel)).backClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).title(getString(R.string.choose_collaber))
                        .build());
        return super.initActionBar();
    }

    @Override
    public String getPageName() {
        return CommentAtSelectActivity.class.getSimpleName();
    }

    @Override
    public void refreshList() {
        selectParams.departmentVisible = AppDataCache.getUserInfo().isDepartmentVisible();
        selectParams.fromCollab = true;
        FragmentIntent entity = new FragmentIntent("/contacts/fragment/SelectedColleagueTabLayout")
                .bundle(SelectedColleagueTabLayout.createItemArgs(item, selectParams))
                .mode(1);
        getStackManager().openFragment(entity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        item = (BaseItem) getIntent().getSerializableExtra("item");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void showSelectionStatus(int totalCollaborator, int totalDepartment, int totalGroup) {
        boolean isSelected = totalCollaborator > 0 || totalDepartment > 0 || totalGroup > 0;
        StringBuilder textBuilder = new StringBuilder(getString(R.string.already_selected));
        if (totalCollaborator > 0) {
            textBuilder.append(String.format(getString(R.string.number_of), totalCollaborator));
            textBuilder.append(getString(R.string.collab_memeber));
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
                EditMemberPresenter.startRemoveSelected(CommentAtSelectActivity.this, getSelectManager().getSelectedItems(true), null,
                        getString(R.string.empty_collaber_1));
            }
        });
        if (isSelected)
            bottomHolder.setSelectedCountText(textBuilder.toString());
        else
            bottomHolder.setSelectedCountText(getString(R.string.please_select_collaber));

        bottomHolder.setActionEnabled(isSelected);
        bottomHolder.setDoneText(getString(R.string.done) + (isSelected ? String.format("(%1$d)", totalCollaborator + totalDepartment + totalGroup) : ""));
        bottomHolder.setDoneEnabled(isSelected);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void openSearch(ContactType type) {
        Bundle args = new Bundle();
        args.putSerializable("ContactType", ContactSearchParams.buildByType(type)
                .setSelectable(true).setFileId(item.id).setSearchHintText(getString(R.string.search_collab_memeber)));
        getSupportFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_no_change, R.anim.anim_activity_no_change, R.anim.slide_bottom_out)
                .add(android.R.id.content, new ContactSearchTabFragment().withArguments(args)).addToBackStack(null).commit();
    }
}
