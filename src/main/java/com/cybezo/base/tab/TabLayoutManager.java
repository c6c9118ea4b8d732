package com.cybezo.base.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.TextView;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.AppDebug;
import com.cybezo.widget.tablayout.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

public class TabLayoutManager implements CustomTabLayout.OnTabSelectedListener {

    private static final String TAG = TabLayoutManager.class.getSimpleName();

    private final ArrayList<TabInfo> tabInfos = new ArrayList<>();
    private Context context;
    private final CustomTabLayout tabLayout;

    private FragmentManager fragmentManager;
    private int containerId;

    public TabLayoutManager(Context context, CustomTabLayout tabLayout, int containerId) {
        this.context = context;
        this.tabLayout = tabLayout;
        this.containerId = containerId;
    }

    public TabLayoutManager addTab(String title, String tag, Class<? extends BaseFragment> fragmentClass, Bundle args) {
        return addTab(title, tag, fragmentClass, args, false);
    }

    public TabLayoutManager addTab(String title, String tag, Class<? extends BaseFragment> fragmentClass, Bundle args, boolean retained) {
        return addTabInfos(new TabInfo(title, tag, fragmentClass, args, retained));
    }

    public TabLayoutManager addTabInfos(TabInfo... tabinfos) {
        for (TabInfo info : tabinfos) {
            tabInfos.add(info);
        }
        return this;
    }


    public void addTabSelectedListener(CustomTabLayout.OnTabSelectedListener listener) {
        if (listener != null) {
            tabLayout.addOnTabSelectedListener(listener);
        }
    }

    public void attach(FragmentManager fragmentManager) {
        attachWithTag(fragmentManager, null);
    }

    public void attachWithTag(FragmentManager fragmentManager, String tag) {

        if (TextUtils.isEmpty(tag)) {
            tag = tabInfos.get(0).tag;
        }

        this.fragmentManager = fragmentManager;
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.removeAllTabs();

        for (TabInfo info : tabInfos) {
            CustomTabLayout.Tab tab = tabLayout.newTab().setText(info.title).setTag(info.tag);
            if (info.iconRes != null) {
                tab.setIcon(info.iconRes);
            }
            if (info.tag.equals(tag)) {
                tabLayout.addTab(tab, true);
            } else {
                tabLayout.addTab(tab, false);
            }

            if (tab.getCustomView() != null) {
                TextView titleView = (TextView) tab.getCustomView().findViewById(android.R.id.text1);
                if (titleView != null) {
                    ColorStateList list = tabLayout.getTabTextColors();
                    if (list != null) {
                        titleView.setTextColor(list);
                    }
                }
            }
        }
    }

    public void selectTab(String tag) {
        TabInfo targetTabInfo = null;
        for (TabInfo info : tabInfos) {
            if (info.tag.equals(tag)) {
                targetTabInfo = info;
                break;
            }
        }
        if (targetTabInfo == null) {
            AppDebug.error(TAG, "找不到对应的tabInfo");
            return;
        }

        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            CustomTabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                Object tabTag = tab.getTag();
                if (targetTabInfo.tag.equals(tabTag)) {
                    switchToTab(tab);
                    tabLayout.setScrollPosition(i, 0, true);
                }
            }
        }
    }

    public List<Fragment> getAddedFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        for (TabInfo tabInfo : tabInfos) {
            Fragment fragment = fragmentManager.findFragmentByTag(tabInfo.tag);
            if (fragment != null) {
                fragmentList.add(fragment);
            }
        }

        return fragmentList;
    }

    public void refresh() {
        refreshFor(null);
    }

    public TabInfo getSelectedTabInfo() {
        int position = tabLayout.getSelectedTabPosition();
        return tabInfos.get(position);
    }

    public Fragment findFragment(String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public void onTabSelected(CustomTabLayout.Tab tab) {
        switchToTab(tab);
        updateTabTitles();
    }

    @Override
    public void onTabUnselected(CustomTabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(CustomTabLayout.Tab tab) {
        switchToTab(tab);
        updateTabTitles();
    }

    private void switchToTab(CustomTabLayout.Tab tab) {
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        for (TabInfo info : tabInfos) {
            Fragment fragment = fragmentManager.findFragmentByTag(info.tag);
            if (!info.tag.equals(tab.getTag())) {
                if (info.retained) {
                    if (fragment == null) {
                        fragment = Fragment.instantiate(context, info.fragmentClass.getName(), info.arguments);
                        ft.add(containerId, fragment, info.tag);
                    } else if (fragment.isDetached()) {
                        ft.attach(fragment);
                    }
                    ft.hide(fragment);
                } else if (fragment != null && !fragment.isDetached()) {
                    ft.detach(fragment);
                }
            }

            info.retained = false;
        }
        for (TabInfo info : tabInfos) {
            Fragment fragment = fragmentManager.findFragmentByTag(info.tag);
            if (!info.tag.equals(tab.getTag())) {
                continue;
            }
            if (fragment == null) {
                fragment = Fragment.instantiate(context, info.fragmentClass.getName(), info.arguments);
                ft.add(containerId, fragment, info.tag);
            } else {
                if (fragment.isDetached()) {
                    ft.attach(fragment);
                }

                if (fragment.isHidden()) {
                    ft.show(fragment);
                }
            }

            break;
        }

        ft.commitNowAllowingStateLoss();
    }

    private void updateTabTitles() {
        for (int i = 0; i < tabInfos.size(); i++) {
            TabInfo info = tabInfos.get(i);
            if (info != null) {
                Fragment fragment = fragmentManager.findFragmentByTag(info.tag);
                if (fragment != null && fragment.isAdded()) {
                    if (fragment instanceof TabPageInterface) {
                        CustomTabLayout.Tab tab = tabLayout.getTabAt(i);
                        if (tab != null) {
                            tab.setText(((TabPageInterface) fragment).getTitle());
                        }
                    }
                }
            }
        }
    }

    private Fragment findAncestorInList(List<Fragment> list, Fragment fragment) {
        if (list.contains(fragment)) {
            return fragment;
        }
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment != null) {
            return findAncestorInList(list, parentFragment);
        }
        return null;
    }

    private void refreshFor(Fragment fragment) {
        updateTabTitles();
        if (fragment == null) {
            return;
        }

        List<Fragment> fragmentList = getAddedFragments();
        if (!fragmentList.isEmpty()) {
            Fragment tabFragment = findAncestorInList(fragmentList, fragment);
            if (tabFragment != null) {
                selectTab(tabFragment.getTag());
            }
        }
    }

    public void removeTab(String tag) {
        for (int i = 0; i < tabInfos.size(); i++) {
            if (tabInfos.get(i).tag.equals(tag)) {
                tabInfos.remove(i);
                tabLayout.removeTabAt(i);
                break;
            }
        }
    }

    public static void removeTab(Fragment fragment, String tag) {
        if (fragment != null) {
            TabLayoutManager layoutManager = findManager(fragment);
            if (layoutManager != null) {
                layoutManager.removeTab(tag);
            }
        }
    }

    public static boolean isCurrentTab(Fragment fragment) {
        if (fragment != null) {
            TabLayoutManager layoutManager = findManager(fragment);
            if (layoutManager != null) {
                TabInfo tabInfo = layoutManager.getSelectedTabInfo();
                if(tabInfo.tag.equals(fragment.getTag())){
                    return true;
                }
            }
        }
        return false;
    }

    public static void setFragmentActive(Fragment fragment, boolean active) {
        if (fragment != null) {
            TabLayoutManager layoutManager = findManager(fragment);
            if (layoutManager != null) {
                if (!active) {
                    fragment = null;
                }

                layoutManager.refreshFor(fragment);
            }
        }
    }

    public static void selectTabFor(Fragment fragment, String tag) {
        if (fragment != null) {
            TabLayoutManager layoutManager = findManager(fragment);
            if (layoutManager != null) {
                layoutManager.selectTab(tag);
            }
        }
    }

    private static TabLayoutManager findManager(Fragment fragment) {
        TabManageInterface manageInterface = null;
        if (fragment instanceof TabManageInterface) {
            manageInterface = (TabManageInterface) fragment;
        } else {
            Fragment parentFragment = fragment.getParentFragment();
            if (parentFragment != null) {
                return findManager(parentFragment);
            }
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                if (activity instanceof TabManageInterface) {
                    manageInterface = (TabManageInterface) activity;
                }
            }
        }
        if (manageInterface != null) {
            if (manageInterface.getTabLayoutManager() != null) {
                return manageInterface.getTabLayoutManager();
            }
        }
        return null;
    }
}
