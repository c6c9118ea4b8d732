/*
 * Click handler that flips the update dialog's ignore checkbox each time its view is clicked.
 */
package com.cybezo.update;

import android.view.View;

class NewVersionDialogIgnoreToggleListener implements View.OnClickListener {
    final NewVersionDialog dialog;

    NewVersionDialogIgnoreToggleListener(NewVersionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.ignoreCheckBox.setChecked(!dialog.ignoreCheckBox.isChecked());
    }
}
