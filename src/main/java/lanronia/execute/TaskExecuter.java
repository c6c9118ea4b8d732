/*
 * Runs Processable tasks from a queue, each on its own thread, with at most maxThreads running at
 * once. submit queues a task with a delay and starts a MainLooper thread if none is alive. The
 * looper moves due tasks from the queue into activeTasks and starts each one on a new Thread.
 * Tasks whose delay has not passed go back into the queue. The shared listener removes a task from
 * activeTasks or the queue when it finishes or is cancelled, and the looper exits once the queue
 * is empty.
 */
package lanronia.execute;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import lanronia.execute.process.ProcessParam;
import lanronia.execute.process.Processable;

public class TaskExecuter {

    private MainLooper                 looper;
    /**
     * Holds running tasks keyed by getId(). A second task with the same id replaces the earlier
     * entry.
     */
    ConcurrentHashMap<Long, Processable> activeTasks  = new ConcurrentHashMap<> ();
    /**
     * Holds tasks waiting to start. The looper sends entries whose delay has not elapsed back to
     * the tail.
     */
    LinkedBlockingQueue<Processable>     queue        = new LinkedBlockingQueue<> ();
    private int                        maxThreads    = 5;
    private int                        sleepInterval = 250;
    private final Object queueLock = new Object ();
    /**
     * Every submitted task shares this listener. ConcurrentHashMap.contains tests values, so
     * onFinish acts only when this exact task object is the one stored as active.
     */
    private Processable.ProcessableListener listener = new Processable.ProcessableListener () {
        @Override
        public void onStart(Processable processable, ProcessParam param) {

        }

        @Override
        public void onFinish(Processable processable, ProcessParam param, Object result) {
            if ( activeTasks.contains (processable) ) {
                processable.removeListener (this);
                activeTasks.remove (processable.getId ());
            }
        }

        @Override
        public void onCancel(Processable processable, ProcessParam param) {
            // Cancellation clears the task from whichever collection holds it, so a cancelled
            // queued task is never started by the looper.
            if ( activeTasks.contains (processable) ) {
                activeTasks.remove (processable.getId ());
            }
            if ( queue.contains (processable) ) {
                queue.remove (processable);
            }
        }
    };

    TaskExecuter(int maxThreads, int sleepInterval) {
        this.maxThreads = maxThreads;
        this.sleepInterval = sleepInterval;
    }

    public void submit(Processable processable) {
        submit (processable, true);
    }

    public void submit(Processable processable, boolean unique) {
        submit (processable, unique, 0);
    }

    /**
     * The task stays queued until timeout milliseconds have passed; zero starts it without delay.
     *
     * @param timeout     delay in milliseconds
     */
    public void submit(Processable processable, boolean unique, long timeout) {
        try {
            processable.setTimeout (timeout);
            processable.addListener (listener);
            long id = processable.getId ();
            // With unique false, a running task with the same id is cancelled before the new one
            // is queued. With unique true, the running task is left alone.
            if ( !unique && activeTasks.containsKey (id) ) {
                activeTasks.get (id).cancel ();
            }
            // A task already queued (by equals) is not added twice, though its timeout and
            // listener were still updated above.
            if ( !queue.contains (processable) ) {
                queue.put (processable);
            }
        } catch ( InterruptedException e ) {
            e.printStackTrace ();
        }
        // This runs on every submit, so a looper that exited on an empty queue is replaced.
        ensureLooperRunning ();
    }

    /**
     * Only running tasks are found here. A task still in the queue is not cancelled and the method
     * returns false.
     */
    public boolean cancel(long id) {
        if ( activeTasks.containsKey (id) ) {
            activeTasks.get (id).cancel ();
            return true;
        }
        return false;
    }

    /**
     * Synchronized on this executer, the same monitor the looper holds when it decides to exit. A
     * task queued during that exit check therefore still gets a live looper.
     */
    private synchronized void ensureLooperRunning() {
        if ( looper == null || looper.isInterrupted () || !looper.isAlive () ) {
            looper = new MainLooper ();
        }
        if ( !looper.isAlive () ) {
            looper.start ();
        }
    }

    /**
     * Also true for an empty queue. The looper uses it to sleep instead of spinning when nothing
     * is due.
     */
    private boolean allWaiting() {
        for ( Processable processable : queue ) {
            if ( !processable.isWithinTimeout () ) {
                return false;
            }
        }
        return true;
    }

    private class MainLooper extends Thread {

        @Override
        public void run() {
            while ( true ) {
                synchronized ( TaskExecuter.this ) {
                    // Exiting and clearing looper happen under the executer's monitor. Clearing
                    // only when the field still points here keeps a newer looper's reference
                    // intact.
                    if ( queue.size () == 0 ) {
                        if ( looper == this ) {
                            looper = null;
                        }
                        return;
                    }
                }
                // Polls every sleepInterval until a slot frees. With 5 threads and 250 ms, a full
                // executer is rechecked four times a second.
                while ( activeTasks.size () >= maxThreads ) {
                    try {
                        sleep (sleepInterval);
                    } catch ( InterruptedException e ) {
                        e.printStackTrace ();
                    }
                }
                synchronized ( queueLock ) {
                    Processable process = queue.poll ();
                    if ( process != null ) {
                        // A task still inside its delay goes back to the tail, so each pass checks
                        // one task in FIFO rotation.
                        if ( process.isWithinTimeout () ) {
                            queue.offer (process);
                        } else {
                            process.addListener (listener);
                            activeTasks.put (process.getId (), process);
                            new Thread (process).start ();
                        }
                    }
                }

                if ( allWaiting () ) {
                    try {
                        Thread.sleep (sleepInterval);
                    } catch ( InterruptedException e ) {
                        e.printStackTrace ();
                    }
                }
            }
        }
    }
}
