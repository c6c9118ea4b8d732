// Stand-in for android.arch.lifecycle:viewmodel, which no registry serves: the members the app calls.
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
