/*
 * Runs a set of BaseProcessable tasks as one Processable. run wraps each task in a GroupEntity,
 * submits it to the shared executer, and returns. As each wrapped task finishes, its result is
 * stored under lock. In PRIM state, results go to each task's own onResult in the order given to
 * add2, holding back any that finish ahead of an earlier task. When every task has a result,
 * onResults receives them all in insertion order and the group notifies finish with the result
 * map.
 */
package lanronia.execute.process;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import lanronia.execute.TaskBuilder;

public class ProcessableGroup<T> extends Processable {

    /**
     * Starts as CREATE. add2 switches it to PRIM, which turns on ordered delivery.
     */
    int                      state       = CREATE;
    LinkedHashMap<Long, BaseProcessable<T>> processables = new LinkedHashMap<> ();
    LinkedHashMap<Long, T>  results     = new LinkedHashMap<> ();
    /**
     * Ids still awaiting ordered delivery, head first.
     */
    LinkedList<Long>  order       = new LinkedList<> ();
    final static int CREATE = -2;
    final static int PRIM   = -3;
    /**
     * A zero-length array used only as a monitor guarding results and order.
     */
    byte[] lock = new byte[0];

    /**
     * @param processables use a std order to save the result order.
     */
    public void add2(BaseProcessable<T>... processables) {
        for ( BaseProcessable<T> processable : processables ) {
            // A repeated id replaces its map entry but is appended to order again.
            long id = processable.getId ();
            this.processables.put (id, processable);
            order.add (id);
        }
        state = PRIM;
    }

    @Override
    public void run() {
        notifyStart ();
        for ( BaseProcessable<T> processable : processables.values () ) {
            BaseProcessable<T> entity = new GroupEntity<T> (processable) {

                @Override
                protected void onError(Exception e) {
                    // A failed task counts as finished with a null result, unless it already has
                    // one, so the group can still complete.
                    super.onError (e);
                    ProcessableGroup.this.onError (e);
                    synchronized ( lock ) {
                        if ( !results.containsKey (getProcessable ().getId ()) )
                            onResult (getParam (), null);
                    }
                }

                @Override
                protected synchronized void onResult(ProcessParam params, T result) {
                  synchronized ( lock ) {
                    long id = getProcessable ().getId ();
                    results.put (id, result);
                    // Delivery starts from the head, not from this id. For order A, B, C with B
                    // finishing first, nothing is delivered until A arrives; then A and B go out
                    // and C waits.
                    if ( state == PRIM ) {
                        // deliver buffered results in submission order
                        if ( order.indexOf (id) != -1 )
                            deliverResult (order.peekFirst ());
                    } else {
                        // Outside PRIM there is no ordered delivery, so the id is just dropped
                        // from order.
                        order.remove (id);
                    }

                    synchronized ( lock ) {
                        // results.size() > 0 excludes an empty group. Clearing results afterwards
                        // makes allFinished false again.
                        if ( allFinished () && results.size () > 0 ) {
                            List<T> list = new ArrayList<T> ();
                            Iterator<BaseProcessable<T>> values = processables.values ().iterator ();
                            while ( values.hasNext () ) {
                                BaseProcessable<T> processable1 = values.next ();
                                list.add (results.get (processable1.getId ()));
                            }
                            onResults ((T[]) list.toArray ());
                            ProcessableGroup.this.notifyFinish (results);
                            results.clear ();
                        }
                    }
                  }
                }
            };
            TaskBuilder.getExecuter ().submit (entity);
        }
        // Called right after all tasks are submitted, before any has finished. The full results
        // arrive later through the notifyFinish inside onResult.
        notifyFinish (null);
    }

    protected void onError(Exception e) {

    }

    /**
     * Recursively hands out each consecutive buffered result from the head of order, stopping at
     * the first id without a result.
     */
    private void deliverResult(long cursor) {
        if ( results.containsKey (cursor) ) {
            BaseProcessable<T> processable = processables.get (cursor);
            processable.onResult (processable.getParam (), results.get (cursor));
            order.poll ();
            Long peek = order.peekFirst ();
            if ( peek != null )
                deliverResult (peek);
        }
    }

    final boolean allFinished() {
        for ( BaseProcessable<T> processable : processables.values () ) {
            if ( !results.containsKey (processable.getId ()) )
                return false;
        }
        return true;
    }

    public void onResults(T... results) {}

    abstract static class GroupEntity<T> extends BaseProcessable<T> {
        BaseProcessable<T> processable;

        GroupEntity(BaseProcessable<T> processable) {
            if ( processable == null ) {
                throw new NullPointerException ("processable");
            }
            this.processable = processable;
            // The wrapper takes the wrapped task's param, so callbacks see the same one.
            setParamTyped (processable.getParam ());
        }

        @Override
        protected T process(ProcessParam param) throws Exception {
            // The executer runs the wrapper, which only delegates the work.
            return processable.process (param);
        }

        public BaseProcessable<T> getProcessable() {
            return processable;
        }
    }
}
