/*
 * Keeps a registry of dialogs by tag and a stack of the dialogs attached to the activity's content
 * view, newest last. showDialog registers and attaches a dialog, dismissTop cancels the newest one
 * if it is cancelable, and onDialogHidden takes a dialog off the stack when it reports being
 * hidden. release dismisses every shown dialog and empties both collections.
 */
package com.cybezo.widget.optiondialog;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class OptionDialogManager {

    private final OptionDialogManagerImpl host;
    private final HashMap<String, OptionDialog> dialogs = new HashMap<>();
    // 正在显示的弹窗, 最后一个在最上层
    private final ArrayList<OptionDialog> shownDialogs = new ArrayList<>();

    public OptionDialogManager(OptionDialogManagerImpl host) {
        this.host = host;
    }

    public OptionDialog findDialog(String tag) {
        return dialogs.get(tag);
    }

    public void showDialog(OptionDialog dialog) {
        Activity activity = host.getActivity2();
        if (dialog == null || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        if (dialog.dialogTag != null) {
            // A dialog whose tag is already registered replaces the old entry, and the old one is
            // dismissed at once unless it is the same instance.
            OptionDialog old = dialogs.put(dialog.dialogTag, dialog);
            if (old != null && old != dialog) {
                old.dismissNow();
            }
        }
        // Pushed only when attach reports success, so a failed attach adds nothing to the stack.
        if (dialog.attach(this, root)) {
            shownDialogs.add(dialog);
        }
    }

    public boolean dismissTop() {
        if (shownDialogs.isEmpty()) {
            return false;
        }
        OptionDialog top = shownDialogs.get(shownDialogs.size() - 1);
        if (!top.cancelable) {
            return false;
        }
        top.cancel();
        return true;
    }

    public void release() {
        // Iterates over a copy so the stack can change while each dialog is dismissed.
        for (OptionDialog dialog : new ArrayList<>(shownDialogs)) {
            dialog.dismissNow();
        }
        shownDialogs.clear();
        dialogs.clear();
    }

    void onDialogHidden(OptionDialog dialog) {
        shownDialogs.remove(dialog);
    }
}
