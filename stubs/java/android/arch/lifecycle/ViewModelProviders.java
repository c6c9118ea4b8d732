// Stand-in for android.arch.lifecycle:extensions, which no registry serves: the members the app calls.
package android.arch.lifecycle;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.mvvm.PageViewModelFactory;

/** Gives the ViewModelProvider of an activity or fragment, whose view models outlive configuration changes. */
public class ViewModelProviders {

    public static ViewModelProvider of(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            throw new IllegalStateException("Can't create ViewModelProvider for detached fragment");
        }
        return new ViewModelProvider(HolderFragment.holderFragmentFor(fragment).getViewModelStore(),
                factoryFor(fragment, checkApplication(activity)));
    }

    public static ViewModelProvider of(FragmentActivity activity) {
        return new ViewModelProvider(HolderFragment.holderFragmentFor(activity).getViewModelStore(),
                factoryFor(activity, checkApplication(activity)));
    }

    /**
     * The app's pages get their view models from PageViewModelFactory, which com.cybezo.ViewModelProviderAspect
     * wraps around a provider's factory when the provider is made for a ViewModelStoreOwner. On support 27.0.2
     * no page is a ViewModelStoreOwner, so that join point never occurs: the same wrap is made here.
     */
    private static ViewModelProvider.Factory factoryFor(Object owner, Application application) {
        ViewModelProvider.Factory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(application);
        return owner instanceof BasePageInterface
                ? PageViewModelFactory.createFactory((BasePageInterface) owner, factory, application) : factory;
    }

    private static Application checkApplication(FragmentActivity activity) {
        Application application = activity.getApplication();
        if (application == null) {
            throw new IllegalStateException("Your activity/fragment is not yet attached to "
                    + "Application. You can't request ViewModel before onCreate call.");
        }
        return application;
    }
}
