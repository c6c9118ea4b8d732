/*
 * Rx action that logs out through the network manager, then has the fragment clear its session and
 * exit.
 */
package com.cybezo.contacts.detail;

import com.cybezo.net.NetworkManager;

import io.reactivex.functions.Action;

class MyUserInfoFragmentLogoutAction implements Action {
    final MyUserInfoFragment fragment;

    MyUserInfoFragmentLogoutAction(MyUserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        NetworkManager.logout(this.fragment.getContext());
        this.fragment.clearSessionAndExit();
    }
}
