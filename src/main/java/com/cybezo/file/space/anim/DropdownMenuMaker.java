package com.cybezo.file.space.anim;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.file.folderlist.foldergoto.GoToPageOptionDialog;
import com.cybezo.file.folderlist.foldergoto.GoToPageSelectOptionDialog;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class DropdownMenuMaker {
    private static DropdownMenuMaker instance;
    protected boolean ready = true;
    private OptionDialog dialog;

    private DropdownMenuMaker() {
    }

    public static DropdownMenuMaker getInstance() {
        if (instance == null) {
            instance = new DropdownMenuMaker();
        }
        return instance;
    }

    final void dismiss() {
        if (dialog != null && dialog.isShown()) {
            dialog.dismiss();
        }
        dialog = null;
        ready = true;
    }

    private void show(BaseActivity activity, OptionDialog fragment, String tag, OptionDialog.OnDialogStateChangeListener listener) {
        if (this.dialog != null && dialog.isShown()) {
            this.dialog.dismiss();
        }
        this.dialog = fragment;
        this.dialog.setOnDialogStateChangeListener(new OptionDialog.OnDialogStateChangeListener() {
            @Override
            public void onShow() {
                if (listener != null)
                    listener.onShow();
            }

            @Override
            public void onDismiss() {
                dismiss();
                if (listener != null) {
                    listener.onDismiss();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null)
                    listener.onCancel();
            }
        });
        this.dialog.show(activity, tag);
    }

    private boolean canShowMenu(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            if (dialog != null && dialog.isShown()) {
                dialog.dismiss();
            }
            return false;
        } else {
            return true;
        }
    }

    public void showGoToPage(BaseActivity activity, FragmentManager childFragmentManager, int pageCount, ArrayList<Serializable> infos, OptionDialog.OnDialogStateChangeListener listener) {
        if (canShowMenu(activity)) {
            show(activity, new GoToPageOptionDialog(activity, childFragmentManager, pageCount, infos, false), "goto_page", listener);
        }
    }

    public void showGoToPageSelect(BaseActivity activity, FragmentManager childFragmentManager, int pageCount, ArrayList<Serializable> infos, OptionDialog.OnDialogStateChangeListener listener) {
        if (canShowMenu(activity)) {
            show(activity, new GoToPageSelectOptionDialog(activity, childFragmentManager, pageCount, infos, true), "goto_page", listener);
        }
    }

    public interface OnMenuItemClickedListener {
        void onItemClicked(View menuView, int groupPos, String title);
    }
}
