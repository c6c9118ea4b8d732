/*
 * Hosts the fragment stack for the file tab in action-bar mode. On first creation it asks the file
 * router service to push the home page onto the stack. Each time the fragment becomes visible, it
 * waits 300 ms and then shows the go-to guide anchored on the action bar view, if that view
 * exists. On detach it asks the activity to rebuild its action bar once the lifecycle reaches
 * RESUMED.
 */
package com.cybezo.file.folderlist.home;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.common.UserGuide;
import com.cybezo.base.fragmentstack.BaseStackFragment;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.fragmentstack.FragmentStackManager;
import com.cybezo.service.file.IFileRouterService;

public class HomeFolderStackFragment extends BaseStackFragment {


    @Override
    protected String getPageTag() {
        return HomeFolderStackFragment.class.getSimpleName();
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createView(inflater, savedInstanceState);
        FragmentStackManager fragmentStackManager = this.getStackManager();
        // Only a fresh creation pushes the home page; a restored instance with saved state skips
        // the push.
        if (savedInstanceState == null) {
            IFileRouterService iFileRouterService = (IFileRouterService) ARouter.getInstance()
                    .build("/file/service/FileRouterService").navigation();
            iFileRouterService.gotoHome(fragmentStackManager, false);
        }
        return view;
    }

    @Override
    public void onLoadData(boolean visibleToUser, Bundle args) {
        super.onLoadData(visibleToUser, args);
        if (visibleToUser) {
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both the manager and its view are checked when the delayed task runs, since
                    // either may be missing after the 300 ms wait.
                    if (getActionLayoutManager() != null && getActionLayoutManager().getView() != null)
                        showUserGuide(getActionLayoutManager().getView());
                }
            }, 300);
        }
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The rebuild is deferred through runWhenState until RESUMED, and only an activity that is
        // a BaseActionBarActivity is asked.
        runWhenState(new Runnable() {
            @Override
            public void run() {
                if (getBaseActivity() instanceof BaseActionBarActivity)
                    ((BaseActionBarActivity) getBaseActivity()).initActionBar();
            }
        }, Lifecycle.State.RESUMED);
    }

    private void showUserGuide(View view) {
        UserGuide.showGotoGuide(getContext(), view);
    }
}
