/*
 * RxJava error consumer that decides where the push router activity goes after a failure. A
 * NetworkException of type auth_token_expired or authentication_failed sends the user to login.
 * Any other error goes to the main screen only when the user is logged in and keep-login is
 * enabled, and to login otherwise. Each error therefore leads to exactly one navigation call.
 */
package com.cybezo.tools;

import com.cybezo.model.config.SettingProvider;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkManager;

import io.reactivex.functions.Consumer;

class PushRouterActivityErrorHandler implements Consumer<Throwable> {
    final PushRouterActivity activity;

    PushRouterActivityErrorHandler(PushRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        handleError(throwable);
    }

    public void handleError(Throwable throwable) {
        throwable.printStackTrace();
        boolean isLogin = false;
        if(throwable instanceof NetworkException){
            NetworkException exp = (NetworkException) throwable;
            if(exp.getExceptionType().equals(NetworkException.NetExcep.auth_token_expired)
                    || exp.getExceptionType().equals(NetworkException.NetExcep.authentication_failed)){
                activity.navigateToLogin();
                isLogin = true;
            }
        }
        if(!isLogin){
            if(NetworkManager.isLoggedIn() && SettingProvider.isKeepLoginInState())
                activity.navigateToMain();
            else
                activity.navigateToLogin();
        }
    }
}
