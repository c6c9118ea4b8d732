/*
 * A typed Processable whose run passes the parameter to process and the returned value to
 * onResult. Each step is skipped once the thread is interrupted or the task is cancelled. Any
 * exception goes to onError, and listeners then get notifyFinish, with null if process never
 * returned.
 */
package lanronia.execute.process;

public abstract class BaseProcessable<T> extends Processable {

    public BaseProcessable<T> setParamTyped(ProcessParam param) {
        return (BaseProcessable<T>) super.setParam (param);
    }

    @Override
    public Processable setParam(ProcessParam param) {
        return setParamTyped (param);
    }

    @Override
    public void run() {
        T result = null;
        try {
            notifyStart ();
            if ( !Thread.currentThread ().isInterrupted () && !isCancelled () ) {
                result = process (getParam ());
            }
            if ( !Thread.currentThread ().isInterrupted () && !isCancelled () ) {
                onResult (getParam (), result);
            }
        } catch ( Exception e ) {
            e.printStackTrace ();
            onError (e);
        }
        // Placed outside the try block, so listeners hear of the end of a task that failed as well
        // as one that succeeded.
        notifyFinish (result);
    }

    protected void onError(Exception e) {}

    protected abstract void onResult(ProcessParam params, T result);

    protected abstract T process(ProcessParam param) throws Exception;
}
