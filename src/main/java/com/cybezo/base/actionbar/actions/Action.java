package com.cybezo.base.actionbar.actions;

import com.cybezo.base.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Action action bar
 */
public enum Action {
    add, search, mark_read, more, share, collaber, select, property, label, invite, close, sort_file, preview_open,
    preview_close,mark,unmark,view,multi_select,clear,scan;

    public static final Map<Action, Integer> actionIdMap = new HashMap<>();
    static {
        actionIdMap.put(add, R.id.action_add);
        actionIdMap.put(search, R.id.action_search);
        actionIdMap.put(mark_read, R.id.action_mark_read);
        actionIdMap.put(more, R.id.more);
        actionIdMap.put(share, R.id.share);
        actionIdMap.put(collaber, R.id.collaber);
        actionIdMap.put(select, R.id.select);
        actionIdMap.put(label, R.id.label);
        actionIdMap.put(invite, R.id.invite);
        actionIdMap.put(close, R.id.close);
        actionIdMap.put(sort_file, R.id.sort_file);
        actionIdMap.put(preview_open, R.id.preview_open);
        actionIdMap.put(preview_close, R.id.preview_close);
        actionIdMap.put(mark, R.id.mark);
        actionIdMap.put(unmark, R.id.unmark);
        actionIdMap.put(view, R.id.view);
        actionIdMap.put(multi_select, R.id.multi_select);
        actionIdMap.put(clear, R.id.clear);
    }

    public int getId() {
        if (actionIdMap.containsKey(this)) {
            return actionIdMap.get(this);
        }
        //if using this action need to add ,find me add id in the above;
        return -1;
    }
}
