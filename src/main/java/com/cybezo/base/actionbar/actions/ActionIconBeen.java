package com.cybezo.base.actionbar.actions;

import android.view.View;

public class ActionIconBeen {
    public int iconRes;
    public int id;
    public Action action;
    public String title;
    public View.OnClickListener listener;

    public ActionIconBeen(int iconRes, Action action, String title) {
        this(iconRes, -1, action, title, null);
    }

    public ActionIconBeen(int iconRes, int id, Action action, String title) {
        this(iconRes, id, action, title, null);
    }

    public ActionIconBeen(int iconRes, int id, Action action, String title, View.OnClickListener listener) {
        this.iconRes = iconRes;
        this.id = id;
        this.action = action;
        if (this.id < 0 && this.action != null) {
            this.id = this.action.getId();
        }
        this.title = title;
        this.listener = listener;
    }
}
