/*
 * Click listener for the phone row that opens one of two user web pages, chosen by whether the
 * shown user logged in by email.
 */
package com.cybezo.contacts.detail;

import android.view.View;

import com.cybezo.CybezoRedirector;

class MyUserInfoFragmentUserInfoHolderPhoneClickListener implements View.OnClickListener {
    final MyUserInfoFragment.UserInfoHolder holder;

    MyUserInfoFragmentUserInfoHolderPhoneClickListener(MyUserInfoFragment.UserInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The choice is made on every click from the fragment's current userInfo, so it follows
        // any change to that field.
        if (this.holder.fragment.userInfo.isLoginByEmail()) {
            CybezoRedirector.openWebPageForUser(this.holder.fragment, this.holder.fragment.userInfo);
        } else {
            CybezoRedirector.openUserWebPage(this.holder.fragment, this.holder.fragment.userInfo);
        }
    }
}
