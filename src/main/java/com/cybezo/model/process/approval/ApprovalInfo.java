/*
 * Approval record that ties a root id to a behavior, its parameters and the ordered history of
 * approval nodes.
 */
package com.cybezo.model.process.approval;

import java.io.Serializable;
import java.util.List;

public class ApprovalInfo implements Serializable {
    public long id;
    public long root_id;
    public boolean is_behavior_executed;
    public int behavior_type;
    public String behavior_execute_type;
    public ApprovalParams behavior_params;
    public List<ApprovalNodeInfo> process_definition_history;
}
