package com.cybezo.base.fragmentstack;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseFragment;

public abstract class BaseStackFragment extends BaseFragment implements FragmentStackManageInterface {

    private FragmentStackManager stackManager;

    @Override
    public void onActionBarReady(ActionLayoutManager manager) {
        super.onActionBarReady(manager);
        if (manager != null && stackManager != null) {
            BaseFragment top = stackManager.getTopFragment();
            if (top != null) {
                top.onActionBarReady(manager);
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        stackManager = new FragmentStackManager(getActivity(), getChildFragmentManager());
        stackManager.setSlideListener(new OnPageChangeActionBarProcesser(this, this));
        return stackManager.createContainerView(getClass().getSimpleName());
    }

    @Override
    public FragmentStackManager getStackManager() {
        return stackManager;
    }

    @Override
    public boolean consumeBackPress() {
        if (stackManager != null) {
            return stackManager.onBackPressed();
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (stackManager != null) {
            stackManager.saveState(outState);
        }
    }

    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);
        if (stackManager != null) {
            stackManager.restoreState(savedState);
        }
    }
}
