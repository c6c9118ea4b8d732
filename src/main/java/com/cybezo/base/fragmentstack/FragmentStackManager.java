package com.cybezo.base.fragmentstack;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.R;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.log.Witness;
import com.cybezo.ext.log.model.ThrowableModel;
import com.cybezo.widget.Utils;
import com.cybezo.widget.fragslide.FragSlideContainerView;
import com.cybezo.widget.fragslide.OnFragSlideListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentStackManager implements FragmentStackContext, OnFragSlideListener {

    private Context context;
    private FragmentManager fragmentManager;
    private FragSlideContainerView container;
    private boolean actionBarEnabled = true;
    private boolean animationEnabled = true;
    private OnFragSlideListener slideListener;

    public FragmentStackManager(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public View createContainerView(String contentKey) {
        container = new FragSlideContainerView(context);
        setupContainer(container, contentKey);
        ViewGroup.LayoutParams parms = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(parms);
        return container;
    }

    private void setupContainer(FragSlideContainerView container, String contentKey) {
        container.setScrollBehindScale(0.5f);
        container.setFadePercent(0.2f);
        container.setShadow(ContextCompat.getDrawable(context, R.drawable.widget_shadow_left), Utils.dpToPx(context, 10.0F));
        container.setup(fragmentManager, contentKey);
        container.setNeedDetachThirdFragment(false);
        container.setOnFragSlideListener(this);
        container.setAllowStateLoss(true);
    }

    @Override
    public BaseFragment openFragment(FragmentIntent fragmentIntent) {
        if (fragmentIntent == null) {
            throw new IllegalArgumentException("FragmentIntent can not be null");
        }
        String path = fragmentIntent.getPath();
        Class<? extends Fragment> aClass = fragmentIntent.getClazz();
        if (TextUtils.isEmpty(path) && aClass == null) {
            Witness.log(ThrowableModel.create("FragmentStack", new IllegalArgumentException("FragmentIntent's path and clazz can't be null at the same time!")));
            Witness.report(new IllegalArgumentException("FragmentIntent's path and clazz can't be null at the same time!"));
            return null;
        }
        int mode = fragmentIntent.getMode();
        int backitem = -1;
        if (mode != FragmentIntent.FLAG_FRAGMENT_NORMAL) {
            if (mode == FragmentIntent.FLAG_FRAGMENT_CLEAR_TOP) {
                if (TextUtils.isEmpty(path)) {
                    backitem = findIndexByClass(aClass, fragmentIntent);
                } else {
                    backitem = findIndexByPath(path, fragmentIntent);
                }
            }
        }
        Fragment frag;
        if (backitem >= 0) {
            frag = container.getFragment(backitem);
            Witness.log("FragmentStack", "backTo fragment: " + frag.getClass().getSimpleName());
            if (animationEnabled && (fragmentIntent.getEnterAnim() != 0 || fragmentIntent.getExitAnim() != 0)) {
                container.popTo(backitem);
            } else {
                container.popTo(backitem, false);
            }
            if (frag instanceof FragmentStackContext) {
                ((FragmentStackContext) frag).backToFragment(fragmentIntent);
            }
        } else {
            if (TextUtils.isEmpty(path)) {
                frag = Fragment.instantiate(context, aClass.getName(), fragmentIntent.getBundle());
            } else {
                frag = (Fragment) ARouter.getInstance().build(path).with(fragmentIntent.getBundle()).navigation();
            }

            if (frag == null) {
                throw new IllegalStateException("can not create fragment");
            }
            if (!(frag instanceof BaseFragment)) {
                throw new IllegalStateException("Your Fragment class must extends from BaseFragment");
            }
            Witness.log("FragmentStack", "open fragment: " + frag.getClass().getSimpleName());
            if (animationEnabled && (fragmentIntent.getEnterAnim() != 0 || fragmentIntent.getExitAnim() != 0)) {
                container.push(frag);
            } else {
                container.pushFragment(frag, false);
            }
        }
        return (BaseFragment) frag;
    }

    private int findIndexByPath(String path, FragmentIntent fragmentIntent) {
        Fragment target = (Fragment) ARouter.getInstance().build(path).with(fragmentIntent.getBundle()).navigation();
        int size = container.getSize();
        for (int i = 0; i < size; i++) {
            Fragment frag = container.getFragment(i);
            if (isSameFragment(target, frag)) {
                return i;
            }
        }
        return -1;
    }

    private int findIndexByClass(Class<? extends Fragment> clazz, FragmentIntent fragmentIntent) {
        Fragment target = Fragment.instantiate(context, clazz.getName(), fragmentIntent.getBundle());
        int size = container.getSize();
        for (int i = 0; i < size; i++) {
            Fragment frag = container.getFragment(i);
            if (isSameFragment(target, frag)) {
                return i;
            }
        }
        return -1;
    }

    // Same class and same stack key count as the same fragment
    private boolean isSameFragment(Fragment target, Fragment frag) {
        if (target instanceof FragmentStackContext && frag instanceof FragmentStackContext) {
            if (target.getClass() != frag.getClass()) {
                return false;
            }
            FragmentStackContext targetFragStack = (FragmentStackContext) target;
            FragmentStackContext fragStack = (FragmentStackContext) frag;
            return targetFragStack.getStackKey().equals(fragStack.getStackKey());
        }
        return false;
    }

    public boolean popFragment(BaseFragment baseFragment) {
        return container.popFragment(animationEnabled);
    }

    @Override
    public void backToFragment(FragmentIntent fragmentIntent) {
        throw new IllegalStateException("this method can not be invoked here");
    }

    @Override
    public String getStackKey() {
        return "";
    }

    @Override
    public Context getContext() {
        return context;
    }

    //FragSlideListener begin
    @Override
    public void onSlideExitStart() {
        if (slideListener != null) {
            slideListener.onSlideExitStart();
        }
    }

    @Override
    public void onSlideExitEnd() {
        runPendingRunnables();
        if (slideListener != null) {
            slideListener.onSlideExitEnd();
        }
        BaseFragment top = getTopFragment();
        if (top != null) {
            top.initData(null, false);
        }
    }

    @Override
    public void onSlideEnterStart() {
        if (slideListener != null) {
            slideListener.onSlideEnterStart();
        }
    }

    @Override
    public void onSlideResult(boolean isOpen) {
        runPendingRunnables();
        if (slideListener != null) {
            slideListener.onSlideResult(isOpen);
        }
    }

    @Override
    public void onSlideProgress(Fragment fromFragment, Fragment toFragment, int xOffsetPercent) {
        if (slideListener != null) {
            slideListener.onSlideProgress(fromFragment, toFragment, xOffsetPercent);
        }
    }
    //FragSlideListener end

    public BaseFragment getTopFragment() {
        return (BaseFragment) container.getFragment(container.getSize() - 1);
    }

    public boolean onBackPressed() {
        BaseFragment frag = getTopFragment();
        if (frag != null) {
            if (frag.consumeBackPress()) {
                return true;
            } else if (container.getSize() > 1) {
                popFragment(frag);
                return true;
            }
        }
        return false;
    }

    public void saveState(Bundle bundle) {
        if (container != null) {
            container.saveState(bundle);
        }
    }

    public void restoreState(Bundle bundle) {
        if (container != null) {
            container.restoreState(bundle);
        }
    }

    //frag pending
    private final List<FragmentRunnableInfo> pendingRunnables = Collections.synchronizedList(new ArrayList<FragmentRunnableInfo>());

    private void runPendingRunnables() {
        if (pendingRunnables.isEmpty()) {
            return;
        }
        List<FragmentRunnableInfo> tmp = new ArrayList<>(pendingRunnables);
        pendingRunnables.clear();
        for (FragmentRunnableInfo info : tmp) {
            if (info.delayed) {
                info.fragment.runOnUiThreadDelayed(info.runnable, info.delayMillis);
            } else {
                info.fragment.runOnUiThread(info.runnable);
            }
        }
        tmp.clear();
    }

    private boolean enqueueRunnable(BaseFragment fragment, Runnable runnable) {
        if (container.isIdle()) {
            return false;
        } else {
            pendingRunnables.add(new FragmentRunnableInfo(fragment, runnable, 0, false));
            return true;
        }
    }

    private boolean enqueueDelayedRunnable(BaseFragment fragment, Runnable runnable, long delayMillis) {
        if (container.isIdle()) {
            return false;
        } else {
            pendingRunnables.add(new FragmentRunnableInfo(fragment, runnable, delayMillis, true));
            return true;
        }
    }

    public static BaseFragment openFragmentFrom(Fragment from, FragmentIntent FragmentIntent) {
        FragmentStackManageInterface fsmi = findStackManageInterface(from);
        if (fsmi != null) {
            return fsmi.getStackManager().openFragment(FragmentIntent);
        }
        AppDebug.debug("FragmentStack", "Your fragment not in a FragmentStack");
        return null;
    }

    public static FragmentStackManageInterface findStackManageInterface(Fragment from) {
        Fragment parent = from.getParentFragment();
        if (parent != null) {
            if (parent instanceof FragmentStackManageInterface) {
                return (FragmentStackManageInterface) parent;
            }
            return findStackManageInterface(parent);
        }
        FragmentActivity activity = from.getActivity();
        if (activity != null && activity instanceof FragmentStackManageInterface) {
            return (FragmentStackManageInterface) activity;
        }
        return null;
    }

    public static boolean hasStackParent(Fragment from) {
        Fragment parent = from.getParentFragment();
        if (parent != null) {
            return parent instanceof FragmentStackManageInterface;
        }
        FragmentActivity activity = from.getActivity();
        return activity != null && activity instanceof FragmentStackManageInterface;
    }

    public static boolean isTopFragment(Fragment from) {
        FragmentStackManageInterface fsmi = findStackManageInterface(from);
        if (fsmi == null) {
            return false;
        }
        FragmentStackManager fragmentStackManager = fsmi.getStackManager();
        if (fragmentStackManager == null) {
            return false;
        }
        BaseFragment topFragment = fragmentStackManager.getTopFragment();
        return topFragment != null && topFragment == from;
    }

    public static boolean runInStack(BaseFragment from, Runnable runnable) {
        FragmentStackManageInterface fsmi = findStackManageInterface(from);
        if (fsmi == null) {
            return false;
        }
        FragmentStackManager fragmentStackManager = fsmi.getStackManager();
        if (fragmentStackManager == null) {
            return false;
        }
        return fragmentStackManager.enqueueRunnable(from, runnable);
    }

    public static boolean runInStackDelayed(BaseFragment from, Runnable runnable, long delayMillis) {
        FragmentStackManageInterface fsmi = findStackManageInterface(from);
        if (fsmi == null) {
            return false;
        }
        FragmentStackManager fragmentStackManager = fsmi.getStackManager();
        if (fragmentStackManager == null) {
            return false;
        }
        return fragmentStackManager.enqueueDelayedRunnable(from, runnable, delayMillis);
    }

    public boolean isActionBarEnabled() {
        return actionBarEnabled;
    }

    public void setSlideListener(OnFragSlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public static class FragmentRunnableInfo {
        final BaseFragment fragment;
        final Runnable runnable;
        final long delayMillis;
        boolean delayed;

        public FragmentRunnableInfo(BaseFragment fragment, Runnable runnable, long delayMillis, boolean delayed) {
            if (fragment == null) {
                throw new NullPointerException("fragment");
            }
            if (runnable == null) {
                throw new NullPointerException("runnable");
            }
            this.fragment = fragment;
            this.runnable = runnable;
            this.delayMillis = delayMillis;
            this.delayed = delayed;
        }
    }
}
