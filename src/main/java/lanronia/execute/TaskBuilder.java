/*
 * Lazily creates one shared TaskExecuter, running up to five tasks at once and sleeping 150 ms
 * between checks.
 */
package lanronia.execute;

public class TaskBuilder {

    private static TaskExecuter executer;

    public static TaskExecuter getExecuter() {
        if ( executer == null ) {
            executer = new TaskExecuter (5, 150);
        }
        return executer;
    }
}
