package com.cybezo.widget.optiondialog;

import android.app.Activity;

/**
 * 能显示{@link OptionDialog}的页面(如BaseActivity)
 */
public interface OptionDialogManagerImpl {

    /**
     * 弹窗所在的Activity, 弹窗显示在它的内容区之上
     */
    Activity getActivity2();

    /**
     * 该页面上所有弹窗的管理者
     */
    OptionDialogManager getOptionDialogManager();
}
