package com.cybezo.base.framework.mvvm;

import android.app.Application;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.cybezo.base.framework.BasePageInterface;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class PageViewModelFactory implements ViewModelProvider.Factory {

    private final BasePageInterface pageInterface;
    private final ViewModelProvider.Factory delegate;

    public static ViewModelProvider.Factory createFactory(BasePageInterface pageInterface, ViewModelProvider.Factory delegate, Application application) {
        return new PageViewModelFactory(pageInterface, delegate, application);
    }

    public PageViewModelFactory(BasePageInterface pageInterface, ViewModelProvider.Factory delegate, Application application) {
        this.pageInterface = pageInterface;
        if (delegate != null) {
            this.delegate = delegate;
        } else {
            this.delegate = ViewModelProvider.AndroidViewModelFactory.getInstance(application);
        }
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (PageViewModel.class.isAssignableFrom(modelClass)) {
            try {
                Constructor<?> constructor = modelClass.getConstructor(BasePageInterface.class);
                try {
                    //noinspection unchecked
                    return (T) constructor.newInstance(pageInterface);
                } catch (InstantiationException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
        return delegate.create(modelClass);
    }
}
