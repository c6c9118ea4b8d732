package com.cybezo.base.fragmentstack;

import android.support.v4.app.Fragment;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.widget.fragslide.OnFragSlideListener;

public class OnPageChangeActionBarProcesser implements OnFragSlideListener {
    private BasePageInterface page;
    private FragmentStackManageInterface stackHolder;
    //null: nothing applied in this slide yet, true: toFragment's action bar applied, false: fromFragment's applied
    private Boolean actionBarShown;

    public OnPageChangeActionBarProcesser(FragmentStackManageInterface fsmi, BasePageInterface page) {
        stackHolder = fsmi;
        this.page = page;
    }

    @Override
    public void onSlideExitStart() {
        actionBarShown = null;
    }

    @Override
    public void onSlideExitEnd() {
        actionBarShown = null;
        FragmentStackManager stackManager = stackHolder.getStackManager();
        if (page.isActionBarMode() && stackManager != null && stackManager.isActionBarEnabled()) {
            stackManager.getTopFragment().onActionBarReady(page.getActionLayoutManager());
        }
    }

    @Override
    public void onSlideEnterStart() {
        actionBarShown = null;
    }

    @Override
    public void onSlideResult(boolean isOpen) {
        actionBarShown = null;
        FragmentStackManager stackManager = stackHolder.getStackManager();
        if (page.isActionBarMode() && stackManager != null && stackManager.isActionBarEnabled()) {
            stackManager.getTopFragment().onActionBarReady(page.getActionLayoutManager());
        }
    }

    @Override
    public void onSlideProgress(Fragment fromFragment, Fragment toFragment, int xOffsetPercent) {
        FragmentStackManager stackManager = stackHolder.getStackManager();
        if (!page.isActionBarMode() || stackManager == null || !stackManager.isActionBarEnabled() ||
                !(fromFragment instanceof BaseFragment) || !(toFragment instanceof BaseFragment)) {
            return;
        }
        ActionLayoutManager actionLayoutManager = page.getActionLayoutManager();
        if (actionLayoutManager == null) {
            return;
        }
        actionLayoutManager.setScrollProgress(xOffsetPercent);
        if (xOffsetPercent < 50) {
            if (actionBarShown == null || !actionBarShown) {
                ((BaseFragment) toFragment).onActionBarReady(actionLayoutManager);
                actionBarShown = true;
            }
        } else {
            if (actionBarShown == null || actionBarShown) {
                ((BaseFragment) fromFragment).onActionBarReady(actionLayoutManager);
                actionBarShown = false;
            }
        }
    }
}
