package com.cybezo.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.nwafu.R;
import com.cybezo.third.share.ShareManager;

/**
 * Description：用户邀请页
 */
public class UserInviteActivity extends BaseActivity implements UserInviteInterface {
    private boolean afterRegister;
    private DataTypes.InviteLinkResponse inviteLink;

    @Override
    public String getPageName(){
        return UserInviteActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterRegister = getIntent().getBooleanExtra("is_after_register", false);
        inviteLink = (DataTypes.InviteLinkResponse) getIntent().getSerializableExtra("invite_link");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (inviteLink == null)
            showCreateFragment();
        else
            onInviteLinkCreated(inviteLink);
    }

    @Override
    public void onBackPressed() {
        if (isSkippable())
            CybezoRedirector.startMain(getBaseActivity());
        else
            super.onBackPressed();
    }

    public void showCreateFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        if (fragment != null && fragment instanceof UserInviteSendFragment)
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_right_out);
        transaction.replace(android.R.id.content, new UserInviteCreateFragment()).commit();
    }

    @Override
    public void onInviteLinkCreated(DataTypes.InviteLinkResponse inviteLink) {
        this.inviteLink = inviteLink;
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        boolean before = fragment != null && fragment instanceof UserInviteCreateFragment;
        FragmentTransaction transaction = fm.beginTransaction();
        if (before)
            transaction.setCustomAnimations(com.cybezo.msg.R.anim.slide_right_in, com.cybezo.msg.R.anim.slide_left_out);
        transaction.replace(android.R.id.content, UserInviteSendFragment.newInstance(inviteLink));
        transaction.commit();
    }

    @Override
    public void onFlowFinished() {
        inviteLink = null;
        showCreateFragment();
    }

    @Override
    public boolean isSkippable() {
        return afterRegister;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }
}
