/*
 * One step of an approval flow: its order, type, action (-1 until set), completion flag and
 * reviewers.
 */
package com.cybezo.model.process.approval;

import java.io.Serializable;
import java.util.List;

public class ApprovalNodeInfo implements Serializable {
    public long id;
    public int definition_sort;
    public int type;
    public int action = -1;
    public long definition_id;
    public boolean is_complete;
    public List<ApprovalActor> review_users;

}
