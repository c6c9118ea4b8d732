package com.cybezo.base.framework;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cybezo.base.UIThreadManager;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.SystemPermissionHelper;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.wrapper.CybezoContextWrapper;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.log.Witness;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.widget.WidgetUtils;
import com.cybezo.widget.optiondialog.OptionDialogManager;
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl;
import com.cybezo.widget.view.SwipeMenuLayout;

import java.util.List;

/**
 * 所有activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity implements BasePageInterface, OptionDialogManagerImpl {

    private UIThreadManager uiThreadManager;
    private ContextWrapper contextWrapper;
    private Context attachedContext;

    private OptionDialogManager optionDialogManager;

    //是否经过onRestart()回到onStart()
    private boolean restarting = false;
    boolean started = false;

    @Override
    public Activity getActivity2() {
        return asBaseActivity();
    }

    @Override
    public Context getBaseContext() {
        if (contextWrapper != null) {
            return contextWrapper.getBaseContext();
        }
        return super.getBaseContext();
    }

    public Context getAttachedContext() {
        return attachedContext;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        attachedContext = newBase;
        contextWrapper = CybezoContextWrapper.createLocalizedWrapper(newBase);
        super.attachBaseContext(contextWrapper);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        uiThreadManager = new UIThreadManager();
        getLifecycle().addObserver(uiThreadManager);
        super.onCreate(savedInstanceState);
        restarting = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarting = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
        boolean needInitData = restarting;
        restarting = false;
        if (needInitData) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.isAdded() && !fragment.isDetached() && fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).initData(null, false);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        started = true;
        restarting = false;
        Witness.log("BaseActivity", "Activity " + getClass().getCanonicalName() + " resumed");
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    protected void onDestroy() {
        LoadingBuilder.dismiss(getSupportFragmentManager());
        if (optionDialogManager != null) {
            optionDialogManager.release();
        }
        SystemPermissionHelper.onActivityDestroyed((Activity) this);
        super.onDestroy();
        started = false;
        getLifecycle().removeObserver(uiThreadManager);
        uiThreadManager.release();
        uiThreadManager = null;
        Witness.log("BaseActivity", "Activity " + getClass().getCanonicalName() + " destroyed");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SystemHelper.applyStatusBar(this, shouldApplyStatusBar());
    }


    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment != null && fragment instanceof BaseFragment) {
                    if (((BaseFragment) fragment).consumeBackPress()) {
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        if (Context.PRINT_SERVICE.equals(name)) {
            return attachedContext.getSystemService(name);
        }
        return super.getSystemService(name);
    }

    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean canHandle(final Throwable throwable) {
        if (AppStateManager.isActivityAlive(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                    if (SystemHelper.isActivityAlive(BaseActivity.this)
                            && started
                            && AppStateManager.isActivityAlive(BaseActivity.this)
                            && throwable != null) {
                        ExpectedExceptionHandler.handle(BaseActivity.this, throwable, null);
                    }
                }
            });
        }
        return false;
    }

    @Override
    public void handleException(final Throwable e, final Runnable retry) {
        if (retry == null) {
            canHandle(e);
        } else if (AppStateManager.isActivityAlive(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                    if (SystemHelper.isActivityAlive(BaseActivity.this)
                            && started
                            && AppStateManager.isActivityAlive(BaseActivity.this)
                            && e != null) {
                        ExpectedExceptionHandler.handle(BaseActivity.this, e, retry);
                    }
                }
            });
        }
    }

    public void showToast(final String message, final ToastType type) {
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                    MessageToast.showByType(BaseActivity.this, message, type);
                }
            });
        }
    }

    @Override
    public void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        if (uiThreadManager != null) {
            uiThreadManager.postDelayed(runnable, delayMillis);
        }
    }

    @Override
    public void runWhenState(Runnable runnable, Lifecycle.State state) {
        if (uiThreadManager != null) {
            uiThreadManager.runWhenState(this, runnable, state);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (dismissTopOptionDialog()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public OptionDialogManager getOptionDialogManager() {
        if (optionDialogManager == null) {
            optionDialogManager = new OptionDialogManager(this);
        }
        return optionDialogManager;
    }

    public boolean dismissTopOptionDialog() {
        return getOptionDialogManager().dismissTop();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                SystemPermissionHelper.onRequestPermissionsResult(BaseActivity.this, requestCode, permissions, grantResults);
            }
        }, 200);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (SwipeMenuLayout.SwipeMenuLayoutManager.getInstance().handleTouchOutside(this, ev)) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            View focusView = getCurrentFocus();
            if (focusView != null) {
                if (focusView instanceof EditText) {
                    boolean touchInEditText = false;
                    List<View> viewList = WidgetUtils.findViewsAt((ViewGroup) getWindow().getDecorView(), ev.getX(), ev.getY());
                    for (View view : viewList) {
                        if (view instanceof EditText) {
                            touchInEditText = true;
                            break;
                        }
                    }
                    if (!touchInEditText) {
                        SystemHelper.hideSoftInput(focusView);
                    }
                }
            }
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return null;
    }

    protected boolean shouldApplyStatusBar() {
        return true;
    }

    public abstract String getPageName();

    public BaseActivity asBaseActivity() {
        return this;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }
}
