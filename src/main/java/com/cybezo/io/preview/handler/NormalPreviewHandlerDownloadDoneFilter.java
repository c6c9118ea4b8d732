/*
 * Predicate that passes a download TaskState only when its status is 3. Status 2 and every other
 * status are dropped, so later steps see only status 3 states.
 */
package com.cybezo.io.preview.handler;

import com.cybezo.io.offline.rx.TaskState;

import io.reactivex.functions.Predicate;

class NormalPreviewHandlerDownloadDoneFilter implements Predicate<TaskState> {
    final NormalPreviewHandler handler;

    NormalPreviewHandlerDownloadDoneFilter(NormalPreviewHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean test(TaskState taskState) {
        switch (taskState.getStatus()) {
            case 2:
                long percent = taskState.getDoneSize() * 70L / taskState.getTotalSize();
                break;
            case 3:
                return true;
            default:
                break;
        }
        return false;

    }
}
