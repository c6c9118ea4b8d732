/*
 * A base class for tasks: a Runnable with a sequential id shared across the process, an optional
 * ProcessParam, listeners told of start, finish and cancel, and a delay window the executor
 * checks. Equality depends on the id alone, so a clone equals its original. cancel only sets a
 * flag and notifies listeners; a running subclass has to check isCancelled to stop.
 */
package lanronia.execute.process;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Processable implements Runnable, Cloneable {

    private ProcessParam             param;
    /**
     * A static lock, so threads that create tasks at the same time still get different ids.
     */
    private static final byte[]      lock      = new byte[0];
    private long                     id;
    private boolean                  cancelled = false;
    /**
     * Copy-on-write, so a listener can remove itself while a notify loop is iterating, as the
     * executor's listener does in onFinish.
     */
    CopyOnWriteArrayList<ProcessableListener> listeners = new CopyOnWriteArrayList<> ();
    private static int  nextId;
    private       long startTime;
    private       long timeout;

    public Processable() {
        synchronized ( lock ) {
            this.id = nextId++;
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return cloneProcessable ();
    }

    public Processable setParam(ProcessParam param) {
        this.param = param;
        return this;
    }

    public void addListener(ProcessableListener l) {
        if ( listeners == null ) {
            return;
        }
        if ( !listeners.contains (l) ) {
            listeners.add (l);
        }
    }

    public void removeListener(ProcessableListener l) {
        listeners.remove (l);
    }

    protected final void notifyStart() {
        for ( ProcessableListener listener : listeners ) {
            listener.onStart (this, param);
        }
    }

    protected final void notifyFinish(Object result) {
        for ( ProcessableListener listener : listeners ) {
            listener.onFinish (this, param, result);
        }
    }

    public void cancel() {
        cancelled = true;
        for ( ProcessableListener listener : listeners ) {
            listener.onCancel (this, param);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        // A clone keeps the id of its original, so the two compare equal.
        return obj instanceof Processable && id == ((Processable) obj).getId ();
    }

    public void setTimeout(long timeout) {
        this.startTime = System.currentTimeMillis ();
        this.timeout = timeout;
    }

    public boolean isWithinTimeout() {
        // Example: after setTimeout(500) at t=1000, a check at t=1300 gives 300 < 500, so the task
        // is still waiting; a check at t=1500 gives false. A timeout of 0 is never within the
        // window.
        return System.currentTimeMillis () - startTime < timeout;
    }

    /**
     * Gives the clone its own listener list holding the same listeners, so adding or removing on
     * one copy leaves the other's list unchanged; id and param are shared through the shallow
     * super.clone.
     */
    protected Processable cloneProcessable() throws CloneNotSupportedException {
        try {
            Processable processable = (Processable) super.clone ();
            if ( listeners != null ) {
                CopyOnWriteArrayList<ProcessableListener> temp = listeners;
                processable.listeners = new CopyOnWriteArrayList<> ();

                int size = temp.size ();
                for ( int i = 0; i < size; i++ ) {
                    processable.listeners.add (temp.get (i));
                }
            }
            return processable;
        } catch ( Exception e ) {
            // Any failure is rethrown as AssertionError, because the class implements Cloneable
            // and super.clone is expected to succeed.
            throw new AssertionError ();
        }
    }

    public ProcessParam getParam() {
        return param;
    }

    @Override
    public void run() {

    }

    public interface ProcessableListener<T extends Processable> {
        public void onStart(T processable, ProcessParam param);

        public void onFinish(T processable, ProcessParam param, Object result);

        public void onCancel(T processable, ProcessParam param);
    }

}
