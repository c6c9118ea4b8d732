package com.cybezo.base.framework;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.R;
import com.cybezo.base.UIThreadManager;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.fragmentstack.FragmentIntent;
import com.cybezo.base.fragmentstack.FragmentStackContext;
import com.cybezo.base.fragmentstack.FragmentStackManager;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.log.Witness;

import java.util.List;

/**
 * 基础的fragment
 */
public abstract class BaseFragment extends Fragment implements FragmentStackContext, BasePageInterface {

    private UIThreadManager uiThreadManager;
    private boolean needsInit = true;
    private ActionLayoutManager actionLayoutManager;

    public BaseActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiThreadManager = new UIThreadManager();
        getLifecycle().addObserver(uiThreadManager);
        activity = (BaseActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLifecycle().removeObserver(uiThreadManager);
        uiThreadManager.release();
        uiThreadManager = null;
        Witness.log("BaseFragment", "Fragment " + getClass().getCanonicalName() + " destroyed");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private View contentView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            ViewGroup actionBarView = null;
            if (isActionBarMode()) {
                actionBarView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
                actionLayoutManager = createActionLayoutManager((ViewGroup) actionBarView.findViewById(R.id.actionbar_area));
            }
            View content = createContentView(inflater, savedInstanceState, actionBarView);
            if (actionBarView != null) {
                contentView = actionBarView;
                if (content != null) {
                    actionBarView.addView(content);
                }
            } else {
                contentView = content;
            }
        }
        initData(savedInstanceState, true);
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        if (isActionBarMode()) {
            onActionBarReady(actionLayoutManager);
        }
        return contentView;
    }

    protected View createContentView(LayoutInflater layoutInflater, Bundle savedInstanceState, ViewGroup actionBarParent) {
        return createView(layoutInflater, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Witness.log("BaseFragment", "Fragment " + getClass().getCanonicalName() + " resumed");
    }

    /**
     * onCreateView()之后会调用，如果父Fragment是从后台回到前台，那么只有最上面的fragment会调用onLoadData(),递归子孙
     */
    public void initData(final Bundle savedInstanceState, boolean fromParent) {
        if (fromParent || !FragmentStackManager.hasStackParent(this) || FragmentStackManager.isTopFragment(BaseFragment.this)) {
            onLoadData(needsInit, savedInstanceState);
            needsInit = false;
            if (!fromParent) {
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                if (fragments != null && !fragments.isEmpty()) {
                    for (Fragment fragment : fragments) {
                        if (fragment != null && fragment.isAdded() && !fragment.isDetached() && fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).initData(null, fromParent);
                        }
                    }
                }
            }
        }
    }

    public void onLoadData(boolean firstLoad, Bundle savedInstanceState) {
    }

    protected int getLayoutId() {
        return R.layout.layout_toolbar_content;
    }

    protected ActionLayoutManager createActionLayoutManager(ViewGroup root) {
        return new ActionLayoutManager(getActivity(), root);
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        if (!isActionBarMode()) throw new IllegalStateException("if use this method, " +
                "you must set onActionBarMode true");
        return actionLayoutManager;
    }

    protected abstract View createView(LayoutInflater layoutInflater, Bundle savedInstanceState);

    public void onRestoreState(Bundle savedInstanceState) {
    }

    public void onActionBarReady(ActionLayoutManager actionLayoutManager) {
    }

    public final boolean isActivityInactive() {
        return !AppStateManager.isActivityAlive(getActivity());
    }

    @Override
    public boolean canHandle(Throwable e) {
        return getActivity() != null && ((BaseActivity) getActivity()).canHandle(e);
    }

    @Override
    public void handleException(Throwable e, Runnable retry) {
        if (retry == null) {
            canHandle(e);
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof BaseActivity) {
                ((BaseActivity) activity).handleException(e, retry);
            }
        }
    }

    @Override
    public final void runOnUiThread(Runnable runnable) {
        if (FragmentStackManager.runInStack(this, runnable)) {
            AppDebug.debug("devuser","cache_ui_runnable");
            return;
        }
        if (uiThreadManager != null) {
            uiThreadManager.post(runnable);
        }
    }

    @Override
    public final void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        if (FragmentStackManager.runInStackDelayed(this, runnable, delayMillis)) {
            return;
        }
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


    public boolean consumeBackPress() {
        if (!isDetached() && isAdded()) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null) {
                for (int i = fragments.size() - 1; i >= 0; i--) {
                    Fragment fragment = fragments.get(i);
                    if (fragment != null && fragment instanceof BaseFragment) {
                        if (((BaseFragment) fragment).consumeBackPress()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final BaseFragment openFragment(FragmentIntent intent) {
        return FragmentStackManager.openFragmentFrom(this, intent);
    }

    @Override
    public void backToFragment(FragmentIntent intent) {

    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    @Override
    public String getStackKey() {
        return getClass().getName();
    }

    public BaseFragment withArguments(Bundle arguments) {
        if (arguments != null)
            setArguments(arguments);
        return this;
    }

    @Override
    public final BaseActivity getBaseActivity() {
        return activity;
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }

    /**
     * 获取页面加载tag
     */
    protected abstract String getPageTag();


}
