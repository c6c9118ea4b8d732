// Stand-in for android.arch.lifecycle:extensions, which no registry serves: the members the app calls.
package android.arch.lifecycle;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.Map;
import java.util.WeakHashMap;

/** A retained, view-less fragment that keeps the ViewModelStore of its activity or parent fragment. */
public class HolderFragment extends Fragment {
    static final String HOLDER_TAG = "android.arch.lifecycle.state.StateProviderHolderFragment";

    // holders added but not committed yet, so that a second lookup before the commit finds them
    private static final Map<Object, HolderFragment> notCommitted = new WeakHashMap<>();

    private final ViewModelStore viewModelStore = new ViewModelStore();

    public HolderFragment() {
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment parent = getParentFragment();
        notCommitted.remove(parent != null ? parent : getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewModelStore.clear();
    }

    public ViewModelStore getViewModelStore() {
        return viewModelStore;
    }

    static HolderFragment holderFragmentFor(FragmentActivity activity) {
        return holderFragmentFor(activity, activity.getSupportFragmentManager());
    }

    static HolderFragment holderFragmentFor(Fragment parentFragment) {
        return holderFragmentFor(parentFragment, parentFragment.getChildFragmentManager());
    }

    private static HolderFragment holderFragmentFor(Object owner, FragmentManager fm) {
        Fragment found = fm.findFragmentByTag(HOLDER_TAG);
        if (found != null && !(found instanceof HolderFragment)) {
            throw new IllegalStateException("Unexpected fragment instance was returned by HOLDER_TAG");
        }
        HolderFragment holder = (HolderFragment) found;
        if (holder == null) {
            holder = notCommitted.get(owner);
        }
        if (holder == null) {
            holder = new HolderFragment();
            fm.beginTransaction().add(holder, HOLDER_TAG).commitAllowingStateLoss();
            // The library drops an uncommitted holder when its owner is destroyed; this stub's
            // weak map loses it only in onCreate or once the owner is garbage-collected.
            notCommitted.put(owner, holder);
        }
        return holder;
    }
}
