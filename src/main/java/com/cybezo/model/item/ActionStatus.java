/*
 * Records who performed an action on an item and when. isType compares action_type with the exact
 * name of an ActionType constant.
 */
package com.cybezo.model.item;

import com.cybezo.model.user.User;

import java.io.Serializable;

public class ActionStatus implements Serializable {
    private static final long serialVersionUID = -6323157950357906315L;

    public String action_type;
    public long action_time;
    public User action_by;

    public boolean isType(ActionType actionType) {
        return actionType.name().equals(action_type);
    }

    public enum ActionType {
        created, updated, deleted
    }
}
