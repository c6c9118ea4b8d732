// Stand-in for android.arch.lifecycle:viewmodel, which no registry serves: the members the app calls.
package android.arch.lifecycle;

import java.util.HashMap;

/** Holds the view models of one owner (activity or fragment) across configuration changes. */
public class ViewModelStore {
    private final HashMap<String, ViewModel> map = new HashMap<>();

    final void put(String key, ViewModel viewModel) {
        ViewModel oldViewModel = map.put(key, viewModel);
        if (oldViewModel != null) {
            oldViewModel.onCleared();
        }
    }

    final ViewModel get(String key) {
        return map.get(key);
    }

    /** Clears the view models when the owner is gone for good. */
    public final void clear() {
        for (ViewModel vm : map.values()) {
            vm.onCleared();
        }
        map.clear();
    }
}
