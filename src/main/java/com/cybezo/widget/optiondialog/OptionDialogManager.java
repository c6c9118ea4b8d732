/*
 * Keeps the dialog state of one page. dialogs maps each tag to the last dialog shown with it, and
 * shownDialogs lists attached dialogs in show order. The host supplies the Activity whose
 * android.R.id.content view receives them. Dismissed dialogs remove themselves from the list
 * through onDialogHidden, so its last entry is the topmost dialog still showing.
 */
package com.cybezo.widget.optiondialog;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 管理一个页面上的{@link OptionDialog}: 按tag记住弹窗, 把弹窗加到Activity的内容区之上,
 * 返回键时关闭最上层的弹窗
 */
public class OptionDialogManager {

    private final OptionDialogManagerImpl host;
    private final HashMap<String, OptionDialog> dialogs = new HashMap<>();
    // 正在显示的弹窗, 最后一个在最上层
    private final ArrayList<OptionDialog> shownDialogs = new ArrayList<>();

    public OptionDialogManager(OptionDialogManagerImpl host) {
        this.host = host;
    }

    /**
     * 以tag显示过的弹窗(关闭后仍可找到并再次显示), 没有则返回null
     */
    public OptionDialog findDialog(String tag) {
        return dialogs.get(tag);
    }

    /**
     * 显示弹窗; 同tag的另一个弹窗会被关闭并替换
     */
    public void showDialog(OptionDialog dialog) {
        Activity activity = host.getActivity2();
        // Nothing happens, and no tag is recorded, for a null dialog or a missing or finishing
        // Activity.
        if (dialog == null || activity == null || activity.isFinishing()) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        if (dialog.dialogTag != null) {
            // The tag is recorded before attach, so the dialog stays findable even when attach
            // refuses it.
            OptionDialog old = dialogs.put(dialog.dialogTag, dialog);
            if (old != null && old != dialog) {
                // An earlier dialog with the same tag is removed at once, with no exit animation.
                old.dismissNow();
            }
        }
        if (dialog.attach(this, root)) {
            shownDialogs.add(dialog);
        }
    }

    /**
     * 关闭最上层的弹窗(返回键)
     *
     * @return 是否关闭了弹窗; 最上层的弹窗不可取消时为false
     */
    public boolean dismissTop() {
        if (shownDialogs.isEmpty()) {
            return false;
        }
        OptionDialog top = shownDialogs.get(shownDialogs.size() - 1);
        // A non-cancelable top dialog blocks the back key; dialogs below it are not tried.
        if (!top.cancelable) {
            return false;
        }
        top.cancel();
        return true;
    }

    /**
     * 页面销毁时立即关闭所有弹窗
     */
    public void release() {
        // Iterates over a copy, because dismissNow calls onDialogHidden, which removes entries
        // from shownDialogs.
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
