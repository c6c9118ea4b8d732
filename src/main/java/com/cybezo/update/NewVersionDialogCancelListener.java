/*
 * Cancel button handler for the update dialog. It stores whether the offered new version should be
 * ignored, following the ignore checkbox, and then finishes the dialog activity.
 */
package com.cybezo.update;

import android.view.View;

import com.cybezo.model.config.SettingProvider;

class NewVersionDialogCancelListener implements View.OnClickListener {
    final NewVersionDialog dialog;

    NewVersionDialogCancelListener(NewVersionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        SettingProvider.setIgnoreThisVersion(dialog.updateResponse.new_version, dialog.ignoreCheckBox.isChecked());
        dialog.supportFinishAfterTransition();
    }
}
