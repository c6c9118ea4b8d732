/*
 * Click handler for the ignore-version label that flips the ignore checkbox, so tapping the text
 * acts like tapping the box.
 */
package com.cybezo.update;

import android.view.View;

class NewVersionDialog$1 implements View.OnClickListener {
    final NewVersionDialog dialog;

    NewVersionDialog$1(NewVersionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.ignoreCheckBox.setChecked(!dialog.ignoreCheckBox.isChecked());
    }
}
