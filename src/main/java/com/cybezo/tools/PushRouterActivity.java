/*
 * Routes a push-notification tap to the right screen. It reads the "payload" extra, tries to
 * unwrap it from a JSON array and Base64, then parses it as a JSON object and branches on its
 * notification_type. "register_guide" may show the demo register screen. "normal" either fetches
 * the message on an io thread and opens it on the main thread, or sends the user to login. Every
 * other case, a missing payload and a parse failure all go to main or login by login state. The
 * fetch subscription is kept so onDestroy can dispose it.
 */
package com.cybezo.tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.CybezoRedirector;
import com.cybezo.model.config.CybezoConfiguration;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.net.NetworkManager;
import com.google.gson.JsonParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRouterActivity extends AppCompatActivity {

    private Disposable subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            String payload = intent.getStringExtra("payload");
            if(payload != null && !payload.isEmpty()) { //payload 可能是包在 JSON 数组里的 base64 内容，解析失败时按原文处理
                String base64OriginalAlert = payload;
                // The expected shape is a JSON array whose first element holds a string "payload"
                // field. If the array parse succeeds but the Base64 decode throws, the variable
                // keeps the undecoded inner string rather than the whole payload.
                try {
                    base64OriginalAlert = new JsonParser().parse(payload).getAsJsonArray().get(0).getAsJsonObject()
                            .get("payload").getAsString();
                    base64OriginalAlert = new String(Base64.decode(base64OriginalAlert.getBytes(), Base64.NO_WRAP));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String notificationType = "";
                JSONObject jsonObject;
                if (!TextUtils.isEmpty(base64OriginalAlert)) {
                    // Text that is not a JSON object throws JSONException here, which is caught
                    // below and falls back to login-state routing.
                    jsonObject = new JSONObject(base64OriginalAlert);
                    if (jsonObject.has("notification_type")) {
                        notificationType = jsonObject.getString("notification_type");
                    }
                    if ("register_guide".equals(notificationType)) {//我帮你注册
                        if (CybezoConfiguration.allowPopWindow) {
                            CybezoRedirector.showDemoRegister(this);
                        }
                        // Finishes whether or not the register screen was shown, for example while
                        // popups are disabled.
                        finish();
                    } else if ("normal".equals(notificationType)) {
                        // Both the session and the keep-login setting must hold. In this branch
                        // the activity does not call finish itself.
                        if (NetworkManager.isLoggedIn() && SettingProvider.isKeepLoginInState())
                            subscription = Observable.create(new PushRouterActivityMessageFetcher(this, jsonObject))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new PushRouterActivityMessageOpener(this), new PushRouterActivityErrorHandler(this));
                        else
                            navigateToLogin();
                    } else {
                        navigateByLoginState();
                    }
                } else {
                    navigateByLoginState();
                }
            } else {
                navigateByLoginState();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Same choice as navigateByLoginState, repeated here because a parse failure can
            // happen at any point after the payload check.
            if(NetworkManager.isLoggedIn() && SettingProvider.isKeepLoginInState())
                navigateToMain();
            else
                navigateToLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // subscription is assigned only on the logged-in "normal" path, so it is null for every
        // other route.
        if (subscription != null)
            subscription.dispose();
    }

    final void navigateToMain() {
        ARouter.getInstance().build("/cybezo/activity/MainActivity").navigation(this);
        finish();
    }

    final void navigateToLogin() {
        // Unlike navigateToMain, login is started with FLAG_ACTIVITY_NEW_TASK.
        ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(this);
        finish();
    }

    private void navigateByLoginState() {
        if (NetworkManager.isLoggedIn() && SettingProvider.isKeepLoginInState())
            navigateToMain();
        else
            navigateToLogin();
    }
}
