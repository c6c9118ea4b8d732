/*
 * An unchecked exception that ends a cancelled background task at a checkpoint.
 */
package com.cybezo.cv.fragment;

/**
 * 后台任务已被取消，任务在检查点处以此异常结束
 */
public class WorkStoppedException extends RuntimeException {
    public WorkStoppedException() {
        super("work stopped");
    }
}
