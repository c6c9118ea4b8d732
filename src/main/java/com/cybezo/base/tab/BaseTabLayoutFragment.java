package com.cybezo.base.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.R;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.widget.tablayout.CustomTabLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabLayoutFragment extends BaseFragment implements TabManageInterface, CustomTabLayout.OnTabSelectedListener {

    CustomTabLayout tabLayout;
    private TabLayoutManager tabManager;

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tablayout_container_view, null);
        initTabLayout(view);
        return view;
    }

    protected void initTabLayout(View root) {

        tabLayout = (CustomTabLayout) root.findViewById(R.id.tab_layout);

        ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getTabLayoutHeight());
        } else {
            params.height = getTabLayoutHeight();
        }
        tabLayout.setLayoutParams(params);

        tabManager = new TabLayoutManager(getActivity(), tabLayout, R.id.tab_container);
        tabManager.addTabSelectedListener(this);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initTabs();
    }

    protected void setTabLayoutVisible(boolean visible) {
        if (tabLayout != null) {
            tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void initTabs() {
        setupTabs();
        tabManager.attachWithTag(getChildFragmentManager(), getInitialTag());
    }

    protected abstract void setupTabs();

    @Override
    public void onTabSelected(CustomTabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(CustomTabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(CustomTabLayout.Tab tab) {

    }

    public void addTab(String title, String tag, Class<? extends BaseFragment> fragmentClass, Bundle args) {
        tabManager.addTab(title, tag, fragmentClass, args);
    }

    protected void addTab(String title, String tag, Class<? extends BaseFragment> fragmentClass, Bundle args, boolean retained) {
        tabManager.addTab(title, tag, fragmentClass, args, retained);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tabManager = null;
    }

    /**
     * 获取所有tab中已添加的fragment
     */
    public List<Fragment> getTabFragments() {
        return tabManager != null ? tabManager.getAddedFragments() : new ArrayList<Fragment>();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (tabManager != null) {
            tabManager.refresh();
        }
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabManager;
    }

    public String getInitialTag() {
        return null;
    }

    public int getTabLayoutHeight() {
        return getResources().getDimensionPixelOffset(R.dimen.item_tab_layout_title_height);
    }

    public CustomTabLayout getTabLayout() {
        return tabLayout;
    }

}
