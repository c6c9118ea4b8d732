package com.cybezo.file.collab.invite;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.file.R;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Collaber;

public class InviterOutsideCollabActivity extends BaseActivity {
    private CollaberInviteViewModel viewModel;
    protected CollaberRole role = CollaberRole.editor;
    protected Collaber collaber;
    protected BaseItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        collaber = (Collaber) getIntent().getSerializableExtra("collaber_current");
        if (savedInstanceState != null && savedInstanceState.containsKey("collaber_roles")) {
            role = CollaberRole.valueOf(savedInstanceState.getString("collaber_roles"));
        }
        if (collaber != null) {
            role = CollaberRole.create(collaber.final_role);
        }
        if (role.ordinal() < CollaberRole.editor.ordinal()) {
            role = CollaberRole.editor;
        }
        viewModel = ViewModelProviders.of(this).get(CollaberInviteViewModel.class);
        viewModel.setBaseItem(item);
        viewModel.setCurrentCollaber(collaber);
    }

    @Override
    public String getPageName() {
        return InviterOutsideCollabActivity.class.toString();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new InviteOutsideCollabFragment()).commitNow();
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("collaber_roles", role.name());
        super.onSaveInstanceState(outState);
    }

}
