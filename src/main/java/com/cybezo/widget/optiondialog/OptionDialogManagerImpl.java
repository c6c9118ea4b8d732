/*
 * Host contract: supplies the activity that dialogs attach to, and its manager.
 */
package com.cybezo.widget.optiondialog;

import android.app.Activity;

public interface OptionDialogManagerImpl {

    Activity getActivity2();

    OptionDialogManager getOptionDialogManager();
}
