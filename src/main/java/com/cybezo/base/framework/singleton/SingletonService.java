package com.cybezo.base.framework.singleton;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * 管理所有单例Presenter,统一在SingletonService管理，可以通过getPresenter(Context context, Class<T> clazz)来获取
 * SingletonPresenter.
 * <p/>
 */

public class SingletonService {

    private static final HashMap<Class<? extends SingletonPresenter>, SingletonPresenter> presenters = new HashMap<>();
    private static final Object lock = new Object();

    @SuppressWarnings("unchecked")
    public static <T extends SingletonPresenter> T getPresenter(Context context, Class<T> clazz) {
        synchronized (lock) {
            SingletonPresenter presenter = null;
            presenter = presenters.get(clazz);
            if (presenter == null) {
                try {
                    Constructor constructor = clazz.getConstructor(Context.class);
                    presenter = (SingletonPresenter) constructor.newInstance(context.getApplicationContext());
                    presenters.put(clazz, presenter);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new IllegalStateException("SingletonPresenter must has only one Constructor SingletonPresenter(Context)");
                }
            }
            return (T) presenter;
        }
    }

    public static void notifyApplicationCreate(Application application) {
        synchronized (lock) {
            for (Map.Entry<Class<? extends SingletonPresenter>, SingletonPresenter> entry : presenters.entrySet()) {
                entry.getValue().onApplicationCreate(application);
            }
        }
    }

}
