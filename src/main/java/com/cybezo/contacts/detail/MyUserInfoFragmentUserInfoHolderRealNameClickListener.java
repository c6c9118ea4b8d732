/*
 * Click listener for the real-name row that starts the real-name flow from the user info fragment,
 * with no checks first.
 */
package com.cybezo.contacts.detail;

import android.view.View;

import com.cybezo.CybezoRedirector;

class MyUserInfoFragmentUserInfoHolderRealNameClickListener implements View.OnClickListener {
    final MyUserInfoFragment.UserInfoHolder holder;

    MyUserInfoFragmentUserInfoHolderRealNameClickListener(MyUserInfoFragment.UserInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        CybezoRedirector.startRealName(this.holder.fragment);
    }
}
