/*
 * Decides how a failed request is shown to the user and reports whether the error was consumed, as
 * long as the activity is still alive. Network errors are dispatched on their exception type. Some
 * types are left for the caller. Account-level failures go to the application's account-exception
 * handler, and an authentication failure first sends a logout request. Quota, deletion and other
 * server errors open dialogs, and unknown-host errors show a toast or start disconnect handling.
 * When silent is true, each handling branch returns true before any UI is shown.
 */
package com.cybezo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import com.cybezo.api.SsoApi;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.exception.IExceptionHandler;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkException.NetExcep;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.net.NetConnectionManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public class CybezoExceptionHandler implements IExceptionHandler {
    @Override
    public boolean handle(final BaseActivity activity, final Throwable e, final Runnable retryRunnable, final boolean silent) {
        // A null or no-longer-alive activity returns false before anything runs, because every
        // branch below needs the activity for resources, the fragment manager or the application.
        if (activity == null || !AppStateManager.isActivityAlive(activity))
            return false;
        if (e != null) {
            if (e instanceof NetworkException) {
                final NetworkException exception = (NetworkException) e;
                final NetExcep exceptionType = exception.getExceptionType();
                // Expired share links and expired auth tokens return false with no UI, so the
                // caller remains responsible for them.
                if (NetExcep.share_link_expired.equals(exceptionType)) {
                    return false;
                }
                if (NetExcep.auth_token_expired.equals(exceptionType)) {
                    return false;
                } else if (exceptionType == NetExcep.authentication_failed) {
                    if (silent) return true;
                    // The logout request runs on the io scheduler, and doFinally runs on the main
                    // thread. The account exception is therefore forwarded whether the request
                    // succeeds or fails. Subscribing with SimpleObserver is what starts the
                    // request.
                    NetEngine.request(SsoApi.confirmLogout())
                            .observe()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(new Action() {
                                @Override
                                public void run() throws Exception {
                                    UserInfo userInfo = AppDataCache.getUserInfo();
                                    // For a demo user, the received exception is replaced by a
                                    // demo_aentication_failed one before it reaches the
                                    // application. Otherwise it is passed on unchanged.
                                    NetworkException networkException = userInfo != null && userInfo.is_demo_user() ?
                                            new NetworkException(NetExcep.demo_aentication_failed) : exception;
                                    ((CybezoApplication) activity.getApplication()).handleAccountException(networkException);
                                }
                            }).subscribe(new SimpleObserver());
                    return !silent;
                } else if (exceptionType == NetExcep.enterprise_expired || exceptionType == NetExcep.host_not_suitable) {
                    // Expired enterprises and unsuitable hosts skip the logout request and go
                    // straight to the application's account handler.
                    if (silent) return true;
                    ((CybezoApplication) activity.getApplication()).handleAccountException(exception);
                } else if (exceptionType == NetExcep.nomore_free_space ||
                        exceptionType == NetExcep.cannot_delete_union_admin ||
                        exceptionType == NetExcep.cannot_delete_department_director ||
                        exceptionType == NetExcep.cannot_delete_admin) {
                    if (silent) return true;
                    final Resources resources = activity.getResources();
                    DialogBuilder.builder()
                            .setOkText(resources.getString(R.string.ok))
                            .setTitle(resources.getString(R.string.tips))
                            .setCancelAble(true)
                            .setContentHolder(new DialogContent.TextTips(activity)
                                    .setText(exception.getMessage()))
                            .build()
                            .show(activity.getSupportFragmentManager(), "nospace");
                } else if (exceptionType == NetExcep.exception_know_host) {
                    if (silent) return true;
                    // With connectivity present, an unknown-host failure is shown as a time-out
                    // toast. Without it, the shared connection manager treats it as a disconnect.
                    if (SystemHelper.isNetworkAvailable(activity)) {
                        MessageToast.showByType(activity, activity.getString(R.string.exception_time_out_and_retry), ToastType.error);
                    } else {
                        NetConnectionManager.INSTANCE.handleNetDisconnectEvent(activity);
                    }
                } else {
                    if (silent) return true;
                    final String message = exception.getMessage();
                    final String content = exception.getContent();
                    final Resources resources = activity.getResources();
                    // Any other network error with a message opens a dialog titled with that
                    // message that cannot be dismissed by back or an outside tap. The content is
                    // added as the body only when it is non-empty.
                    if (!TextUtils.isEmpty(message)) {
                        SimpleDialogBuilder.Builder builder = SimpleDialogBuilder.builder();
                        if (TextUtils.isEmpty(content)) {
                            builder.setTitle(message);
                        } else {
                            builder.setTitle(message);
                            builder.setContent(content);
                        }
                        builder.setOkText(resources.getString(com.cybezo.nwafu.R.string.know)).setCancelAble(false).setCancelOnTouchOutside(false).setActionButtonClick(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button runs the retry callback, if one was given, before
                                // dismissing the dialog, so the caller can re-issue the failed
                                // request from here.
                                if (retryRunnable != null) {
                                    retryRunnable.run();
                                }
                                dialog.dismiss();
                            }
                        }).build().show(activity.getSupportFragmentManager(), "other_error");
                    } else {
                        // With no message, nothing is shown and the retry runs at once.
                        if (retryRunnable != null) {
                            retryRunnable.run();
                        }
                    }
                }
            }
            // Reached by network branches that did not return early and by non-network throwables,
            // which get no UI. The error counts as handled unless silent.
            return !silent;
        }

        // A null throwable is reported as not handled.
        return false;
    }
}
