package com.cybezo.base.framework;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.cybezo.base.actionbar.ActionLayoutManager;

/**
 * 定义页面的基础
 */
public interface BasePageInterface extends ExceptionHandleCallBack {

    /**
     * 这个方法会根据UIThreadManager的生命周期判断决定是否执行或者取消runnable的执行
     */
    void runOnUiThreadDelayed(Runnable runnable, long delay);


    void runWhenState(Runnable runnable, Lifecycle.State targetState);

    Context getContext();

    Lifecycle getLifecycle();

    FragmentManager getSupportFragmentManager();

    ActionLayoutManager getActionLayoutManager();

    BaseActivity getBaseActivity();

    void runOnUiThread(Runnable runnable);

    void startActivity(Intent intent, @Nullable Bundle options);

    void startActivityForResult(Intent intent, int requestCode);

    boolean isActionBarMode();
}
