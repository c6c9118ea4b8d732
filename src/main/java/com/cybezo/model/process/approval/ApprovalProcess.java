/*
 * A process that also holds its approval record and closing time.
 */
package com.cybezo.model.process.approval;

import com.cybezo.model.process.Process;

public class ApprovalProcess extends Process {
    public int related_object_id;
    public long closed_at;

    public ApprovalInfo review;
}
