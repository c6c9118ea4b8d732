/*
 * Intercepts every execution of ViewModelProviders.of(owner, factory). When the owner is a
 * BasePageInterface, it swaps the factory for one built by PageViewModelFactory from the owner,
 * the original factory and the owner's Application. Any other owner proceeds with its arguments
 * unchanged.
 */
package com.cybezo;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ViewModelProvider;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.mvvm.PageViewModelFactory;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ViewModelProviderAspect {

    /**
     * Matches the two-argument form whose second parameter is a Factory, with any owner type as
     * the first.
     */
    @Pointcut("execution(android.arch.lifecycle.ViewModelProvider android.arch.lifecycle.ViewModelProviders.of(" +
            "*," +
            "android.arch.lifecycle.ViewModelProvider.Factory))")
    void newViewModelProvider() {
    }

    @Around("newViewModelProvider()")
    public ViewModelProvider aroundViewModelProvider(ProceedingJoinPoint joinPoint) throws Throwable {
        Object[] args = joinPoint.getArgs();
        Object[] newParams = new Object[2];
        Object viewModelStoreOwner = args[0];
        newParams[0] = viewModelStoreOwner;
        if (viewModelStoreOwner instanceof BasePageInterface) {
            // Only the factory argument is replaced; the owner stays first, so proceed receives
            // arguments matching the original signature.
            newParams[1] = PageViewModelFactory.createFactory((BasePageInterface) viewModelStoreOwner, (ViewModelProvider.Factory) args[1], getApplicationFrom(viewModelStoreOwner));
        } else {
            newParams[1] = args[1];
        }
        return (ViewModelProvider) joinPoint.proceed(newParams);
    }

    /**
     * An owner that is neither an Activity nor a support Fragment leaves application null and so
     * throws, as does an Activity that has no Application yet.
     */
    private static Application getApplicationFrom(Object owner) {
        Application application = null;
        if (owner instanceof Activity) {
            application = ((Activity) owner).getApplication();
        } else if (owner instanceof Fragment) {
            application = getActivityFrom((Fragment) owner).getApplication();
        }

        if (application == null) {
            throw new IllegalStateException("Your activity/fragment is not yet attached to "
                    + "Application. You can't request ViewModel before onCreate call.");
        }
        return application;
    }

    /**
     * A detached fragment has no activity, so it cannot supply an Application for the factory.
     */
    private static Activity getActivityFrom(Fragment owner) {
        FragmentActivity activity = owner.getActivity();
        if (activity == null) {
            throw new IllegalStateException("Can't create ViewModelProvider for detached "
                    + "fragment");
        }
        return activity;
    }
}
