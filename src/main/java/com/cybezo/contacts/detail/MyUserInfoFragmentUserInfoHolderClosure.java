/*
 * A click listener on the user info holder whose only action is to ask the fragment to show its
 * exit dialog.
 */
package com.cybezo.contacts.detail;

import android.view.View;

class MyUserInfoFragmentUserInfoHolderClosure implements View.OnClickListener {
    final MyUserInfoFragment.UserInfoHolder holder;

    MyUserInfoFragmentUserInfoHolderClosure(MyUserInfoFragment.UserInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.holder.fragment.showExitDialog();
    }
}
