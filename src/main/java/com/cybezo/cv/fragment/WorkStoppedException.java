/*
 * Unchecked exception whose message is always "work stopped".
 */
package com.cybezo.cv.fragment;

public class WorkStoppedException extends RuntimeException {
    public WorkStoppedException() {
        super("work stopped");
    }
}
