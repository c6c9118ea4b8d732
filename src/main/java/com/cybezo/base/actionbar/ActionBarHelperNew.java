package com.cybezo.base.actionbar;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;

import java.util.List;

/*
 * 这个类是自定义标题栏后的帮助类。
 * 包含：1.由context 获取actionBarLayout
 *      2.取得actionBarLayout 后设置最基本的（标题，返回默认是否显示等）菜单项。*/

@Deprecated
public class ActionBarHelperNew {

    public static ActionLayoutManager getActionBarManager(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("Your Context is not contain a actionBar");
        }
        if (activity instanceof BaseActionBarActivity) {
            BaseActionBarActivity baseActionBarActivity = (BaseActionBarActivity) activity;
            return baseActionBarActivity.getActionLayoutManager();
        } else if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            List<Fragment> fragmentList = baseActivity.getSupportFragmentManager().getFragments();
            if (fragmentList != null && !fragmentList.isEmpty()) {
                Fragment fragment = fragmentList.get(fragmentList.size() - 1);
                if (fragment != null && fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    if (baseFragment.isActionBarMode()) {
                        return baseFragment.getActionLayoutManager();
                    }
                }
            }
        } else {
            throw new IllegalArgumentException("Your Context is not contain a actionBar");
        }

        throw new IllegalArgumentException("Your Context is not contain a actionBar");
    }

    public static void setupBackActionBar(final BaseActivity activity, String title, boolean background) {
        setupActionBar(activity, title, background, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    public static void setupActionBar(BaseActivity activity, String title, boolean back, View.OnClickListener backClickListener) {
        ActionLayoutManager actionBarManager = getActionBarManager(activity);
        if (actionBarManager != null) {
            actionBarManager.setTitle(title);
            actionBarManager.setBackVisible(back);
            actionBarManager.clearActions();
            if (backClickListener != null) {
                actionBarManager.setBackClickListener(backClickListener);
            }
        }
    }
}
