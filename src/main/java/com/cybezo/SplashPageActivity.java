/*
 * Splash screen that decides where the app goes on launch. navigateNext is the decision point: it
 * runs from onPostCreate, again once the start button's privacy and permission steps succeed, and
 * again when a third-party login ends. A first launch shows a four-page intro pager. An
 * AutoLoginResponse extra starts a background login, and a stored session is routed onward;
 * otherwise the login screen opens. Each delayed path waits out getRemainingSplashTime, so the
 * splash stays up about 800 ms from onCreate, and the "is_frist_login" flag in "app_config"
 * storage gates the intro.
 */
package com.cybezo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cybezo.api.AuthApi;
import com.cybezo.api.EnterpriseApi;
import com.cybezo.api.SsoApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.baseutils.SystemPermissionHelper;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.msg.manager.MessageUnReadManager;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.privacy.PrivacyProtocolManager;
import com.cybezo.router.RouterManager;
import com.cybezo.splash.SplashFragment;
import com.cybezo.storage.StorageProvider;
import com.cybezo.widget.optiondialog.OptionSystemConfig;
import com.cybezo.widget.view.CybezoFragmentPagerAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 */
public class SplashPageActivity extends BaseActivity {
    /**
     * Intro pager, kept hidden until handleFirstLaunch shows it.
     */
    ViewPager viewPager;

    /**
     * Container for the indicator dots and the start button; in full-screen mode it is lifted 40
     * dp.
     */
    View operateArea;

    /**
     * Indicator dots, swapped for startButton on the last intro page.
     */
    View pointerArea;

    View startButton;
    /**
     * Created at the end of onCreate; the start button listener reads it only when tapped, so it
     * is set by then.
     */
    PrivacyProtocolManager privacyManager;

    /**
     * One dot per intro page in page order; updateIndicator indexes it by pager position, so its
     * length has to match the adapter's four pages.
     */
    private ImageView[] indicators = null;

    /**
     * Set in onCreate and used as the baseline for getRemainingSplashTime.
     */
    private long startTimeMillis;
    @SuppressWarnings("WeakerAccess")
    private float lastOffset = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //判断非第一次启动,Main Activity重复启动
        if (!isTaskRoot() && Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            finish();
            return;
        }
        startTimeMillis = System.currentTimeMillis();
        setContentView(R.layout.splaspageh_v2);
        viewPager = (ViewPager) findViewById(R.id.pager);
        operateArea = findViewById(R.id.operate_area);
        pointerArea = findViewById(R.id.lin_pointer);
        startButton = findViewById(R.id.start_button);
        // The 40 dp bottom margin is applied only when the container uses FrameLayout params;
        // otherwise the layout is left as inflated.
        if (new OptionSystemConfig(asBaseActivity()).isFullScreenMode()) {
            ViewGroup.LayoutParams params = operateArea.getLayoutParams();
            if (params instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) params).bottomMargin = SystemHelper.dpToPx(getContext(), 40);
                operateArea.requestLayout();
            }
        }

        indicators = new ImageView[]{
                (ImageView) findViewById(R.id.splash_1),
                (ImageView) findViewById(R.id.splash_2),
                (ImageView) findViewById(R.id.splash_3),
                (ImageView) findViewById(R.id.splash_4)
        };
        // The first privacy callback is empty, so that outcome leaves the user on the intro. The
        // second callback asks for system permissions, and only when they are granted is the
        // first-launch flag cleared and navigateNext rerun, which then skips the intro.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyManager.checkPrivacy(SplashPageActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SystemPermissionHelper.requestPermission(SplashPageActivity.this, new SystemPermissionHelper.RequestResultListener() {
                            @Override
                            public void onResult(boolean result) {
                                if (result) {
                                    StorageProvider.getStorage("app_config")
                                            .putBoolean("is_frist_login", false);
                                    navigateNext();
                                }
                            }
                        });
                    }
                });
            }
        });
        privacyManager = new PrivacyProtocolManager();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has looked up the views, so the branches in navigateNext can show or
        // hide them.
        navigateNext();
    }

    @SuppressWarnings("all")
    final void navigateNext() {
        CybezoApplication.getInstance().init();
        if (handleFirstLaunch()) {
            return;
        }
        if (handleThirdPartyLogin()) {
            return;
        }
        if (tryAutoLogin()) {
            return;
        }
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                CybezoRedirector.startLoginWithIntent(SplashPageActivity.this, getIntent());
                supportFinishAfterTransition();
            }
        }, getRemainingSplashTime());
    }

    private boolean handleThirdPartyLogin() {
        // API 33 added the typed getSerializableExtra; older versions use the untyped call and
        // rely on the instanceof check below.
        final Serializable serializableExtra = Build.VERSION.SDK_INT >= 33
                ? getIntent().getSerializableExtra("third_login_response", DataTypes.AutoLoginResponse.class)
                : getIntent().getSerializableExtra("third_login_response");
        if (serializableExtra == null || !(serializableExtra instanceof DataTypes.AutoLoginResponse)) {
            return false;
        }
        // Removing the extra keeps the navigateNext call in doFinally from starting this same
        // login again.
        getIntent().removeExtra("third_login_response");
        LoadingBuilder.builder().content("正在登录").cancelable(false).canceledOnTouchOutside(false)
                .build().show(getSupportFragmentManager());
        // Runs on the io scheduler because each fetch is a blocking network call; completion is
        // observed back on the main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    final DataTypes.AutoLoginResponse autoLoginResponse = (DataTypes.AutoLoginResponse)
                            serializableExtra;
                    final DataTypes.LoginResponse loginResponse =
                            NetEngine.request(AuthApi.openApiLogin(NetworkManager.clientKey
                                    , autoLoginResponse.authKey, autoLoginResponse.clientId)).fetch();
                    if (loginResponse != null) {
                        if (NetworkManager.isLoggedIn()) {
                            // The new token matches the current session, so there is nothing to
                            // switch and the stored data is kept.
                            if (NetworkManager.getAuthToken().equals(loginResponse.auth_token)) {
                                return;
                            } else {
                                // A different session is active, so it is logged out first; a
                                // failed logout is only printed, and the new login still proceeds.
                                try {
                                    NetEngine.request(SsoApi.logout()).fetch();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Clears cached images and user data from the previous account before the
                        // new token is stored, so that later requests and caches belong to the new
                        // user.
                        ImageLoaderHelper.reset();
                        ((CybezoApplication) asBaseActivity().getApplication()).clearUserData();
                        NetworkManager.setAuthToken(loginResponse.auth_token);
                        SettingProvider.setAuthToken(loginResponse.auth_token,
                                loginResponse.refresh_token, loginResponse.expires_at);

                        // Account info and enterprise settings are fetched with the new token and
                        // cached. The login name saved in app_config is the phone number when the
                        // account logs in by phone, otherwise the email.
                        UserInfo userInfo = NetEngine.request(UserApi.getAccountInfo()).fetch();
                        AppDataCache.setUserInfo(userInfo);
                        DataTypes.EnterpriseSettingsBundle enterpriseSettingsBundle = NetEngine.request(EnterpriseApi.getEnterpriseSettings()).fetch();
                        AppDataCache.setEnterpriseSettings(enterpriseSettingsBundle);
                        MessageUnReadManager.getInstance().setUnreadCount(userInfo.getUnread_message_count());
                        StorageProvider.getStorage("app_config")
                                .putString("login", userInfo.isLoginByPhone() ? userInfo.getPhone() : userInfo.getEmail());
                    }
                } catch (Exception exception) {
                    emitter.onError(exception);
                } finally {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(
                new Action() {
                    // Runs on the main thread whether the work succeeded, failed or returned
                    // early. It closes the loading dialog, and navigateNext then decides again
                    // without the extra.
                    @Override
                    public void run() throws Exception {
                        LoadingBuilder.dismiss(getSupportFragmentManager());
                        navigateNext();
                    }
                }).subscribe(new SimpleObserver());
        // Returns true as soon as the work starts; the actual navigation happens later from
        // doFinally.
        return true;
    }

    private long getRemainingSplashTime() {
        // Time left of the 800 ms minimum splash. Example: 300 ms after onCreate gives 500 ms;
        // after 1000 ms the result is -200, which is clamped to 0 so the post runs at once.
        long timeout = 800 - (System.currentTimeMillis() - startTimeMillis);
        return timeout <= 0 ? 0 : timeout;
    }

    private boolean tryAutoLogin() {
        // Needs a stored session plus either the keep-login setting or the home activity already
        // on top; otherwise navigateNext falls through to the login screen.
        if (NetworkManager.isLoggedIn() && (SettingProvider.isKeepLoginInState() || AppStateManager.isHomeActivityTop())) {
            // A true result from RouterManager.route is treated as a completed redirect, so the
            // activity just finishes. Otherwise the launch intent goes to CybezoRedirector after
            // the splash delay, with a slide transition.
            final boolean redirect = RouterManager.route(this);
            if (redirect) {
                supportFinishAfterTransition();
            } else {
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CybezoRedirector.handleExternalIntent(SplashPageActivity.this, getIntent());
                        supportFinishAfterTransition();
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                }, getRemainingSplashTime());
            }
            return true;
        }
        return false;
    }

    private boolean handleFirstLaunch() {
        // Defaults to true, so a fresh install shows the intro; the start button writes false once
        // permissions are granted.
        boolean isFirstLogin = StorageProvider.getStorage("app_config")
                .getBoolean("is_frist_login", true);
        if (isFirstLogin) {
            this.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // The intro opens on page 0 with the dots shown and the start button hidden
                    // until the last page.
                    initViewPager();
                    viewPager.setVisibility(View.VISIBLE);
                    operateArea.setVisibility(View.VISIBLE);
                    pointerArea.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                    updateIndicator(0);
                }
            }, getRemainingSplashTime());
            return true;
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Disables the dot at index and enables the rest, so the current page is marked by its
     * disabled state; for example, index 2 disables only the third dot.
     */
    private void updateIndicator(int index) {

        for (int i = 0; i < indicators.length; i++) {
            if (i == index) {
                indicators[i].setEnabled(false);
            } else {
                indicators[i].setEnabled(true);
            }
        }
    }


    public void initViewPager() {
        final MyPageAdapter adapter = new MyPageAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);

                // Position 3 is the last of the four pages; there the dots give way to the start
                // button.
                if (position == 3) {
                    pointerArea.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                } else {
                    pointerArea.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                }
                // Finds the page's fragment by the adapter's generated tag and loads its image
                // only once that page is selected.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(CybezoFragmentPagerAdapter.makeFragmentName(viewPager.getId(), position));
                if (fragment instanceof SplashFragment)
                    ((SplashFragment) fragment).loadImage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // onPageSelected does not fire for the initial page, so page 0's image is loaded here. The
        // 200 ms delay gives the pager time to add that fragment before it is looked up by tag.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(CybezoFragmentPagerAdapter.makeFragmentName(viewPager.getId(), 0));
                if (fragment instanceof SplashFragment)
                    ((SplashFragment) fragment).loadImage();
            }
        }, 200);
    }

    @Override
    public String getPageName() {
        return SplashPageActivity.class.toString();
    }


    /**
     * Four intro pages built from parallel lists: titles and iconIds share indices, and getCount
     * follows titles, so both lists need the same length.
     */
    private class MyPageAdapter extends CybezoFragmentPagerAdapter {
        List<String> titles = new ArrayList<>();

        List<Integer> iconIds = new ArrayList<>();

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
            titles.add(getString(R.string.splash_work_simple));
            titles.add(getString(R.string.splash_check_files));
            titles.add(getString(R.string.splash_opt_message));
            titles.add(getString(R.string.splash_mobile_work));

            iconIds.add(R.drawable.splash_1);
            iconIds.add(R.drawable.splash_2);
            iconIds.add(R.drawable.splash_3);
            iconIds.add(R.drawable.splash_4);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment on each call; the last argument flags position 3 as the final
            // page.
            Fragment fragment = new SplashFragment();
            fragment.setArguments(SplashFragment.newArguments(titles.get(position), iconIds.get(position), position == 3));
            return fragment;
        }


        @Override
        public int getCount() {
            return titles.size();
        }
    }
}
