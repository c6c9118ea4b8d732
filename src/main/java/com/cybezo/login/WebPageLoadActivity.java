/*
 * Hosts one WebPage that loads a server web flow chosen by the request_code extra: login,
 * registration, email update, phone update or QR login. Any other code closes the screen at once.
 * Each loader registers a JavaScript interface whose callback receives JSON from the page. Login
 * and registration then store the auth token, fetch the account info and enterprise settings, set
 * the message badge and finish with RESULT_OK. The email and phone flows instead set the edited
 * UserInfo as the result. Page titles drive the action bar, and every error path hides the page's
 * loading view.
 */
package com.cybezo.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.EnterpriseApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.wrapper.CybezoContextWrapper;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.json.JSON;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.net.CybezoOkHttpClient;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.service.msg.MsgService;
import com.cybezo.storage.StorageProvider;
import com.cybezo.webframe.WebPage;
import com.cybezo.webframe.Webpagecallback;
import com.cybezo.webframe.callback.OnJsLoadSuccessWithContext;
import com.cybezo.webframe.callback.OnPageLoadStateChanged;

import java.net.URLEncoder;
import java.util.HashMap;

public class WebPageLoadActivity extends BaseActionBarActivity {

    /**
     * Set in onCreate. hideKeyboard, onBackPressed and setActionTitle check it for null; the other
     * methods assume it is set.
     */
    WebPage webPage;
    /**
     * Read from the intent in onCreate. Besides choosing the page, 10002 turns on a confirm prompt
     * on back, and 10005 changes the back label and the exit animation.
     */
    private int requestCode;
    private Resources cachedResources;

    @Override
    public Resources getResources() {
        // Built on the first call from a locale-adjusted context; every later call returns the
        // same object.
        if (cachedResources == null) {
            Context context = getAttachedContext();
            context = CybezoContextWrapper.applyLocale(context);
            cachedResources = context.getResources();
        }
        return cachedResources;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webPage = new WebPage(this);
        setContentView(webPage);

        webPage.setOnPageLoadStateChanged(new OnPageLoadStateChanged() {

            @Override
            public void onPageFinished(String url) {
                // A finished load with an empty URL leaves the action bar unchanged.
                if (!TextUtils.isEmpty(url)) {
                    initActionBar();
                }
            }

            @Override
            public void onReceivedError() {

            }

            @Override
            public void onPageStarted() {

            }

            @Override
            public void onReceivedTitle(String title) {
                setActionTitle(title);
            }
        });

        // Defaults to 0 when the extra is missing, which hits the default branch and closes the
        // screen without loading anything.
        requestCode = getIntent().getIntExtra("request_code", 0);

        switch (requestCode) {
            case 10001:
                loadLoginPage();
                break;
            case 10002:
                loadRegisterPage();
                break;
            case 10003:
                loadUpdateEmailPage();
                break;
            case 10004:
                loadUpdatePhonePage();
                break;
            case 10005:
                loadQrLoginPage();
                break;
            default:
                supportFinishAfterTransition();
                break;
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish(), so only the QR page exits with the slide-to-bottom animation;
        // other codes keep the default transition.
        if (requestCode == 10005) {
            CybezoAnimationUtils.transitionSlideBottomOut(this);
        }
    }

    @Override
    public void supportFinishAfterTransition() {
        // The keyboard is hidden before the transition starts, so it does not stay up over the
        // screen underneath.
        hideKeyboard();
        super.supportFinishAfterTransition();
    }

    @Override
    public String getPageName() {
        return WebPageLoadActivity.class.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webPage.clearData();
    }

    @Override
    public void onBackPressed() {
        // Web history comes first: if the page could go back, that consumes the press and nothing
        // else runs.
        if (webPage != null && webPage.goBack()) {
            return;
        }

        if (requestCode == 10002) {
            //返回时提示
            hideKeyboard();
            // Leaving the registration page needs confirmation in a bottom dialog. Only confirming
            // performs the back; cancelling keeps the page.
            SlidingMenuFactory slidingMenuFactory = new SlidingMenuFactory(getContext());
            BottomSlidingNewDialog dialog = slidingMenuFactory.createTitledDialog(getString(R.string.cancel_register_or_not), getString(R.string.ok), getString(R.string.cancel));
            dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked(View view) {
                    // Calls the superclass directly, because this class's onBackPressed would show
                    // the same dialog again.
                    WebPageLoadActivity.super.onBackPressed();
                }
            });
            dialog.show(asBaseActivity(), "register_cancel_tip");

        } else {
            super.onBackPressed();
        }


    }

    private void loadRegisterPage() {
        // The registration URL carries the client key as api_key. Client info, when present, is
        // URL-encoded and added as a second query parameter.
        StringBuilder stringBuilder = new StringBuilder(ServiceConfig.getBaseUrl() + "mobile/auth/register?api_key=" + NetworkManager.clientKey);
        if (NetUtils.clientInfoJson != null) {
            stringBuilder.append("&cybezo-client-info");
            stringBuilder.append("=" + URLEncoder.encode(NetUtils.clientInfoJson));
        }
        webPage.addJsInterface("fangcloud",
                new Webpagecallback(new OnJsLoadSuccessWithContext(this) {
                    @Override
                    public void onJsonLoaded(String json) {
                        try {
                            DataTypes.LoginResponse loginResponse = JSON.parseObject(json, DataTypes.LoginResponse.class);
                            // Only a successful response with a non-empty auth token goes on. Any
                            // other JSON is ignored and the page stays open.
                            if (loginResponse != null && loginResponse.success && !TextUtils.isEmpty(loginResponse.auth_token)) {
                                // View changes are posted to the UI thread, while the blocking
                                // fetch calls below run on the callback's own thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webPage.showLoading();
                                    }
                                });
                                // The token is set on the network layer before the two fetches,
                                // and it is persisted together with the refresh token and expiry.
                                NetworkManager.setAuthToken(loginResponse.auth_token);
                                SettingProvider.setAuthToken(loginResponse.auth_token, loginResponse.refresh_token, loginResponse.expires_at);
                                UserInfo userInfo = NetEngine.request(UserApi.getAccountInfo()).fetch();
                                AppDataCache.setUserInfo(userInfo);
                                AppDataCache.setEnterpriseSettings(NetEngine.request(EnterpriseApi.getEnterpriseSettings()).fetch());

                                // The message service is looked up by its ARouter path, and its
                                // badge is set to the account's unread message count.
                                MsgService msgService = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
                                msgService.setBadgeCount(userInfo.getUnread_message_count());

                                onRegisterSucceeded();
                            }
                        } catch (Exception e) {
                            // A NetworkException from a fetch is passed on as it is. Any other
                            // failure, such as bad JSON or a null user info, is reported as a JSON
                            // parse error.
                            if (e instanceof NetworkException) {
                                canHandle((NetworkException) e);
                            } else {
                                canHandle(new NetworkException(NetworkException.NetExcep.exception_parse_json));
                            }
                        }

                    }
                }));
        webPage.loadUrl(stringBuilder.toString(), null);
    }

    private void loadLoginPage() {
        // Cookies are cleared first, so the SSO page starts without the previous session's
        // cookies.
        CybezoOkHttpClient.clearCookies(this);
        StringBuilder stringBuilder = new StringBuilder(ServiceConfig.getSsoLoginUrl() + "?api_key=" + NetworkManager.clientKey);

        // The identifier saved by the last successful login is sent as the login parameter. If
        // none was ever saved, the parameter is left out.
        String lastUser = StorageProvider.getStorage("app_config").getString("login");
        if (lastUser != null) {
            stringBuilder.append("&login=" + URLEncoder.encode(lastUser));
        }
        webPage.addJsInterface("fangcloud",
                new Webpagecallback(new OnJsLoadSuccessWithContext(this) {
                    @Override
                    public void onJsonLoaded(String json) {
                        try {
                            DataTypes.LoginResponse loginResponse = JSON.parseObject(json, DataTypes.LoginResponse.class);
                            if (loginResponse != null && loginResponse.success && !TextUtils.isEmpty(loginResponse.auth_token)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        webPage.showLoading();
                                    }
                                });
                                NetworkManager.setAuthToken(loginResponse.auth_token);
                                SettingProvider.setAuthToken(loginResponse.auth_token, loginResponse.refresh_token, loginResponse.expires_at);
                                UserInfo userInfo = NetEngine.request(UserApi.getAccountInfo()).fetch();
                                AppDataCache.setUserInfo(userInfo);
                                AppDataCache.setEnterpriseSettings(NetEngine.request(EnterpriseApi.getEnterpriseSettings()).fetch());

                                MsgService msgService = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
                                msgService.setBadgeCount(userInfo.getUnread_message_count());

                                // Saves the phone number when the account logs in by phone,
                                // otherwise the email. The next loadLoginPage call reads this
                                // value back.
                                StorageProvider.getStorage("app_config").putString("login", userInfo.isLoginByPhone() ? userInfo.getPhone() : userInfo.getEmail());
                                onLoginSucceeded();
                            }
                        } catch (Exception e) {
                            if (e instanceof NetworkException) {
                                canHandle((NetworkException) e);
                            } else {
                                canHandle(new NetworkException(NetworkException.NetExcep.exception_parse_json));
                            }
                        }

                    }
                }));
        // Unlike registration, login sends the product host and the client info as request
        // headers, not as query parameters.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Custom-ProductId", ServiceConfig.getPreferredHost());
        headers.put("cybezo-client-info", NetUtils.clientInfoJson);
        webPage.loadUrl(stringBuilder.toString(), headers);
    }


    private void loadUpdateEmailPage() {
        // Requires a UserInfo in the user extra, since its fields are read on the next lines.
        final UserInfo userInfo = (UserInfo) this.getIntent().getSerializableExtra("user");
        StringBuilder stringBuilder = new StringBuilder(ServiceConfig.getBaseUrl() + "mobile/user_settings/update_email");
        if (!userInfo.is_email_verified() && !TextUtils.isEmpty(userInfo.getEmail())) {
            stringBuilder.append("?email=");
            stringBuilder.append(URLEncoder.encode((userInfo.getEmail())));
            stringBuilder.append("&");
        } else {
            stringBuilder.append("?");
        }

        if (NetUtils.clientInfoJson != null) {
            stringBuilder.append("cybezo-client-info");
            stringBuilder.append("=" + URLEncoder.encode(NetUtils.clientInfoJson));
        }

        webPage.addJsInterface("fangcloud",
                new Webpagecallback(new OnJsLoadSuccessWithContext(this) {
                    @Override
                    public void onJsonLoaded(String json) {
                        try {
                            User user = JSON.parseObject(json, User.class);
                            // The UserInfo captured from the intent gets only the new email and is
                            // returned whole as the result. The activity is not finished here; the
                            // user leaves by back or close.
                            if (userInfo != null && user != null && user.getEmail() != null) {
                                userInfo.setEmail(user.getEmail());
                                Intent intent = new Intent();
                                intent.putExtra("user", userInfo);
                                setResult(RESULT_OK, intent);
                            }
                        } catch (Exception error) {
                            canHandle(new NetworkException(NetworkException.NetExcep.exception_parse_json));
                        }
                    }
                }));
        HashMap<String, String> headers = new HashMap<>();
        // The settings pages are authenticated by the current token, sent in a header.
        headers.put("Auth-Token", NetworkManager.getAuthToken());
        webPage.loadUrl(stringBuilder.toString(), headers);
    }

    private void loadUpdatePhonePage() {
        final UserInfo userInfo = (UserInfo) this.getIntent().getSerializableExtra("user");
        StringBuilder stringBuilder = new StringBuilder(ServiceConfig.getBaseUrl() + "mobile/user_settings/update_phone");
        if (!userInfo.is_phone_verified() && !TextUtils.isEmpty(userInfo.getPhone())) {
            stringBuilder.append("?phone=");
            stringBuilder.append(URLEncoder.encode((userInfo.getPhone())));
            stringBuilder.append("&");
        } else {
            stringBuilder.append("?");
        }

        if (NetUtils.clientInfoJson != null) {
            stringBuilder.append("cybezo-client-info");
            stringBuilder.append("=" + URLEncoder.encode(NetUtils.clientInfoJson));
        }

        webPage.addJsInterface("fangcloud",
                new Webpagecallback(new OnJsLoadSuccessWithContext(this) {
                    @Override
                    public void onJsonLoaded(String json) {
                        try {
                            User user = JSON.parseObject(json, User.class);
                            // This reads the user extra again rather than using the captured copy.
                            // The result carries it with the new phone number.
                            UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra("user");
                            if (userInfo != null && user != null && user.getPhone() != null) {
                                Intent intent = new Intent();
                                userInfo.setPhone(user.getPhone());
                                intent.putExtra("user", userInfo);
                                setResult(RESULT_OK, intent);
                            }
                        } catch (Exception error) {
                            canHandle(new NetworkException(NetworkException.NetExcep.exception_parse_json));
                        }
                    }
                }));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Auth-Token", NetworkManager.getAuthToken());
        webPage.loadUrl(stringBuilder.toString(), headers);
    }


    private void loadQrLoginPage() {
        // The full URL comes from the intent, and no query parameters are added.
        String qrUrl = this.getIntent().getStringExtra("qr_login_url");
        webPage.addJsInterface("fangcloud",
                new Webpagecallback(new OnJsLoadSuccessWithContext(this) {
                    @Override
                    public void onJsonLoaded(String json) {
                        // Any JSON from the page ends the flow by running onBackPressed on the UI
                        // thread. That goes back in web history first if it can.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onBackPressed();
                            }
                        });
                    }
                }));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Custom-ProductId", ServiceConfig.getPreferredHost());
        headers.put("cybezo-client-info", NetUtils.clientInfoJson);
        // QR login is the only flow that sends the product host, the client info and the auth
        // token together.
        headers.put("Auth-Token", NetworkManager.getAuthToken());
        webPage.loadUrl(qrUrl, headers);
    }


    /**
     * Reached from the JS callback's thread, so the work is posted to the UI thread. It hides
     * loading, sets RESULT_OK with no data and closes the screen; onRegisterSucceeded does the
     * same.
     */
    protected void onLoginSucceeded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webPage.hideLoading();
                setResult(RESULT_OK);
                supportFinishAfterTransition();
            }
        });
    }

    protected void onRegisterSucceeded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webPage.hideLoading();
                setResult(RESULT_OK);
                supportFinishAfterTransition();
            }
        });
    }


    @Override
    public boolean initActionBar() {
        // Called when a page finishes loading. It shows the loading text until the page has a
        // title.
        String title = webPage.getTitle();
        if (TextUtils.isEmpty(title)) {
            setActionTitle(getString(R.string.loading_1_with_ending));
        } else {
            setActionTitle(title);
        }
        return true;
    }

    private void hideKeyboard() {
        if (webPage != null) {
            SystemHelper.hideSoftInput(webPage);
        }
    }

    /**
     * Shared by the action bar, so its back button takes the same path as hardware back, including
     * web history and the registration prompt.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    public void setActionTitle(String title) {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params
                .builder()
                .title(TextUtils.isEmpty(title) ? getString(R.string.loading_1_with_ending) : title)
                .backClick(backClickListener);
        // QR login only relabels the back button as close. Other pages get a right-side close only
        // while they have web history.
        if (requestCode == 10005) {
            builder.backText(getString(com.cybezo.base.R.string.close));
        } else if (webPage!=null && webPage.canGoBack()) {
            // Close skips web history and leaves the whole screen.
            builder.rightConfirmText(getString(com.cybezo.base.R.string.close)).rightConfirmClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supportFinishAfterTransition();
                }
            });
        } else {
            // Null is passed when there is no history, so the close action is offered only while
            // the page can go back.
            builder.rightConfirmText((String) null);
        }
        getActionLayoutManager().applyParams(builder.build());
    }

    @Override
    public void handleException(Throwable error, Runnable backWhenStayPage) {
        // Base handling runs first. Loading is then hidden on the UI thread, since this can be
        // reached from a callback thread.
        super.handleException(error, backWhenStayPage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webPage.hideLoading();
            }
        });
    }

    @Override
    public boolean canHandle(Throwable error) {
        // Loading is hidden before delegating, so every error path from the JS callbacks clears
        // it, whether or not the base class handles the error.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webPage.hideLoading();
            }
        });
        return super.canHandle(error);
    }
}
