/*
 * Update button handler for the new-version dialog. If the APK at the expected path already
 * matches the published MD5, it installs it directly. If installApk returns false, a pending
 * install for the same path is stored on the dialog. Otherwise it toasts and starts the update
 * service, unless a process with the service tag is already running. It then closes the dialog
 * only when canBeCanceled is set.
 */
package com.cybezo.update;

import android.app.Activity;
import android.view.View;

import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.msg.R;

class NewVersionDialogUpdateListener implements View.OnClickListener {
    final NewVersionDialog dialog;

    NewVersionDialogUpdateListener(NewVersionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String path = UpdateManager.getApkPath(dialog.getContext(), dialog.updateResponse);
        if (SystemHelper.checkFileMd5(path, dialog.updateResponse.new_md5)) {
            if (!ThirdPartyRedirect.installApk((Activity) dialog, path)) {
                dialog.pendingAction = new NewVersionDialogPendingInstall(this, path);
            }
        } else {
            if (!AppStateManager.isProcessRunning(dialog, UpdateService.serviceTag)) {
                MessageToast.showText(dialog, dialog.getString(R.string.update_tips_download_started));
                UpdateManager.startUpdateService(dialog, dialog.updateResponse);
            }
            if (dialog.canBeCanceled) {
                dialog.supportFinishAfterTransition();
            }
        }
    }
}
