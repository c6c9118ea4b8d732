/*
 * Names the outcomes that collaborator screens report back to their callers.
 */
package com.cybezo.file.collab;

public class CollabEvent {
    public enum Type {
        send_collab_success,
        exit_collab,
        remove_collaber,
        // 用在collaber_detail_activity,接受的是被修改的个人/部门/分组
        edit_collaber
    }
}
