/*
 * An observable value holder. setValue and refresh push the current value, wrapped in DataWrap so
 * that null can be sent, into a BehaviorSubject, and each new subscriber first receives the latest
 * wrap. observeWithOwner filters emissions through a DataCheck that drops them once the
 * LifecycleOwner is destroyed. It returns a DataObservable that registers with the owner's
 * lifecycle and disposes its stored subscriber on ON_DESTROY. With no owner, every emission passes
 * and no lifecycle hook is added.
 */
package rxdata;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EndConsumerHelper;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.concurrent.atomic.AtomicReference;

public class RxData<T> {
    private final Object lock = new Object ();
    private T value;
    // holds the last value sent: an observer subscribing on another thread gets it, and misses no later one
    private Subject<DataWrap<T>> subject = BehaviorSubject.createDefault (new DataWrap<T> (null));

    /**
     * Subscribers to an RxData built this way first receive the subject's default wrap, whose
     * isEmpty is true.
     */
    public RxData() {

    }

    /**
     * Emits defaultValue right after the default empty wrap, so the subject's latest wrap now
     * carries this value.
     */
    public RxData(T defaultValue) {
        this ();
        value = defaultValue;
        emit ();
    }

    public T getValue() {
        return value;
    }

    public void setValue(T v) {
        // The lock pairs each assignment with its own emission, so concurrent calls emit values in
        // the order they were stored.
        synchronized ( lock ) {
            value = v;
            emit ();
        }
    }

    /**
     * Sends the current value again, for example after an object held here has been changed in
     * place.
     */
    public void refresh() {
        synchronized ( lock ) {
            emit ();
        }
    }

    private void emit() {
        // A new wrap goes out on every call, and nothing drops repeats, so equal values are sent
        // again.
        subject.onNext (new DataWrap<> (value));
    }

    public DataObservable<DataWrap<T>> observe() {
        return observeWithOwner (null);
    }

    /**
     * Each call creates its own DataCheck and DataObservable, so every observer has its own
     * lifecycle hook.
     */
    public DataObservable<DataWrap<T>> observeWithOwner(LifecycleOwner owner) {
        DataCheck<DataWrap<T>> dataCheck = new DataCheck<> (owner);
        return subject.filter (dataCheck.getFilter ())
                      .to (DataObservable.createMapper (dataCheck));
    }

    static boolean isInState(LifecycleOwner owner, Lifecycle.State state) {
        // Returns false for a null owner, so with no owner nothing counts as destroyed.
        return owner != null && owner.getLifecycle ().getCurrentState () == state;
    }

    //<editor-fold desc="DataWrap">
    public final static class DataWrap<T> {

        final T value;

        public DataWrap(T value) {this.value = value;}

        public boolean isEmpty() {return value == null;}

        public T getValue() {return value;}
    }
    //</editor-fold>

    //<editor-fold desc="DataCheck">
    final static class DataCheck<T> {
        LifecycleOwner owner;
        private final Predicate<T> filter = new Predicate<T> () {
            @Override
            public boolean test(T t) throws Exception {
                // Checks the owner at each emission, so values stop as soon as it reaches
                // DESTROYED, even before onLifecycleDestroy runs.
                return !isInState (owner, Lifecycle.State.DESTROYED);
            }
        };

        DataCheck(LifecycleOwner owner) {
            this.owner = owner;
        }

        Predicate<T> getFilter() {return filter;}
    }
    //</editor-fold>

    //<editor-fold desc="DataObservable">
    public static class DataObservable<T> extends io.reactivex.Observable<T> implements LifecycleObserver {

        private final Observable<T> source;
        private final DataCheck     check;
        private       DataObserver<T> observer;

        /**
         * Passed to Observable.to, which wraps the filtered subject in a DataObservable bound to
         * the same check.
         */
        static <T> Function<Observable<T>, DataObservable<T>> createMapper(final DataCheck check) {
            return new Function<Observable<T>, DataObservable<T>> () {
                @Override
                public DataObservable<T> apply(Observable<T> observable) throws Exception {
                    return new DataObservable<> (observable, check);
                }
            };
        }

        DataObservable(Observable<T> source, DataCheck check) {
            this.source = source;
            this.check = check;
            // An owner that is already destroyed is not registered; subscribeActual then disposes
            // the subscription at once.
            if ( check.owner != null && !isInState (check.owner, Lifecycle.State.DESTROYED) ) {
                check.owner.getLifecycle ().addObserver (this);
            }

        }

        @Override
        protected void subscribeActual(Observer<? super T> observer) {
            // Each subscribe replaces the stored observer, and onLifecycleDestroy disposes the one
            // stored last.
            this.observer = new DataObserver<> (observer);
            source.subscribe (this.observer);

            // A BehaviorSubject replays its latest value during subscribe, and the filter has
            // already blocked it; this then ends the subscription.
            if ( isInState (check.owner, Lifecycle.State.DESTROYED) ) {
                if ( this.observer != null && !this.observer.isDisposed () ) {
                    this.observer.dispose ();
                }
            }

        }

        @SuppressWarnings("unused")
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onLifecycleDestroy() {
            if ( observer != null && !observer.isDisposed () ) {
                observer.dispose ();
            }
            if ( check.owner != null ) {
                check.owner.getLifecycle ().removeObserver (this);
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="DataObserver">
    public static class DataObserver<T> implements Observer<T>, Disposable {

        final Observer<? super T>      downstream;
        final AtomicReference<Disposable> disposable = new AtomicReference<> ();

        DataObserver(Observer<? super T> observer) {this.downstream = observer;}

        @Override
        public final void onSubscribe(Disposable d) {
            // Keeps only the first upstream Disposable, which dispose later cancels; the same
            // Disposable is also passed downstream.
            EndConsumerHelper.setOnce (disposable, d, getClass ());
            downstream.onSubscribe (d);
        }

        @Override
        public void onNext(T t) {
            downstream.onNext (t);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError (e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete ();
        }

        @Override
        public final boolean isDisposed() {
            // True only after dispose on this observer has swapped in the DISPOSED marker.
            return disposable.get () == DisposableHelper.DISPOSED;
        }

        @Override
        public final void dispose() {
            DisposableHelper.dispose (disposable);
        }
    }
    //</editor-fold>
}
