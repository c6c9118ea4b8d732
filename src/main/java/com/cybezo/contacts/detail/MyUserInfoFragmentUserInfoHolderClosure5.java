/*
 * A click listener that calls CybezoRedirector.startRealName with the fragment. The fragment
 * serves both as the start point and as the target of any result.
 */
package com.cybezo.contacts.detail;

import android.view.View;

import com.cybezo.CybezoRedirector;

class MyUserInfoFragmentUserInfoHolderClosure5 implements View.OnClickListener {
    final MyUserInfoFragment.UserInfoHolder holder;

    MyUserInfoFragmentUserInfoHolderClosure5(MyUserInfoFragment.UserInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        CybezoRedirector.startRealName(this.holder.fragment);
    }
}
