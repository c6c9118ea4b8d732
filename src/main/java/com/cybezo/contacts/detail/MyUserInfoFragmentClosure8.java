/*
 * An RxJava Action that, when run, first logs out through NetworkManager with the fragment's
 * context and then has the fragment clear its session and exit.
 */
package com.cybezo.contacts.detail;

import com.cybezo.net.NetworkManager;

import io.reactivex.functions.Action;

class MyUserInfoFragmentClosure8 implements Action {
    final MyUserInfoFragment fragment;

    MyUserInfoFragmentClosure8(MyUserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        NetworkManager.logout(this.fragment.getContext());
        this.fragment.clearSessionAndExit();
    }
}
