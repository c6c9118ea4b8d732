package com.cybezo.base.framework.singleton;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cybezo.base.framework.mvp.Presenter;

/**
 * 单例Presenter
 */

public abstract class SingletonPresenter extends Presenter {
    private Context context;

    public SingletonPresenter(Context context) {
        this.context = context;
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return super.onActivityResult(requestCode, resultCode, data);
    }

    public Context getContext() {
        return context;
    }

    public void onApplicationCreate(Application application) {

    }
}
