/*
 * Handles a click on the user's name by showing a dialog that cannot be cancelled by touch or
 * back, tagged "update_name", prefilled with the current name and limited to 30 characters. The
 * text listener and the button handler both find the dialog again by that tag before using it.
 * Confirming a nonempty name that passes the file-name check submits the fragment's set-user-info
 * task with a "name" parameter and dismisses the dialog; an invalid name shows a toast and leaves
 * it open. The edit input is kept on the holder while the dialog lives.
 */
package com.cybezo.contacts.detail;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cybezo.base.dialog.base.BaseDialog;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.Utils;
import com.cybezo.msg.R;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.ProcessParam;

class MyUserInfoFragmentUserInfoHolderNameClickListener implements View.OnClickListener {
    final MyUserInfoFragment.UserInfoHolder holder;

    MyUserInfoFragmentUserInfoHolderNameClickListener(MyUserInfoFragment.UserInfoHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The current name becomes the initial text and an empty string the hint.
        this.holder.editInput = new DialogContent.EditInput(this.holder.fragment.getContext()).setTextAndHint(this.holder.nameView.getText().toString(), "").setInputType(1).setOnEditInputTextListener(new DialogContent.OnEditInputTextListener() {
            @Override
            public void onInputTextChanged(EditText editText, String text) {
                // If no dialog is found under the tag, nothing happens; otherwise the builder is
                // rebound so the new OK state is shown, and focus goes back to the field.
                BaseDialog dialog = DialogBuilder.find(holder.fragment.getSupportFragmentManager(), "update_name");
                if (dialog != null) {
                    DialogBuilder builder = dialog.getBuilder();
                    // OK is only enabled once the input differs from the given text
                    builder.okEnable = !text.equals(editText.getText().toString());
                    dialog.bindBuilder(builder);
                    editText.requestFocus();
                }
            }
        }).setMaxLength(30);
        DialogBuilder.builder().setTitle(this.holder.fragment.getString(R.string.update_name)).setOkText(this.holder.fragment.getString(R.string.ok)).setCancelAble(false).setCancelOnTouchOutside(false).setCancelText(this.holder.fragment.getString(R.string.cancel)).setActionButtonClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value;
                BaseDialog dialog2;
                // Only button -1 takes the submit path; any other button hides the keyboard and
                // dismisses the dialog.
                if (which == -1) {
                    dialog2 = DialogBuilder.find(holder.fragment.getSupportFragmentManager(), "update_name");
                    if (dialog2 != null) {
                        value = ((DialogContent.EditInput) dialog2.getContentHolder()).getInputText();
                        // An empty value returns without a toast or dismissal, so the dialog stays
                        // open; whitespace-only text is not empty for this check and goes on to
                        // the file-name check.
                        if (!TextUtils.isEmpty(value)) {
                            if (Utils.isValidFileName(value)) {
                                SystemHelper.hideSoftInput(holder.editInput.getEditText());
                                TaskBuilder.getExecuter().submit(holder.fragment.setUserInfoTask.setParamTyped(new ProcessParam("name", value)));
                                dialog.dismiss();
                                return;
                            }
                            // The toast joins the two messages with a space, and the dialog stays
                            // open for another try.
                            MessageToast.showText(holder.fragment.getActivity(), new StringBuilder().append(holder.fragment.getContext().getString(R.string.name_cant_contain_characters)).append(" ").append(holder.fragment.getString(R.string.user_name_not_support_characters)).toString());
                        }
                        return;
                    }
                    return;
                }
                SystemHelper.hideSoftInput(holder.editInput.getEditText());
                dialog.dismiss();
            }
        }).setContentHolder(this.holder.editInput).setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dropping the reference on dismiss releases the old input; the next click builds
                // a new one.
                holder.editInput = null;
            }
        }).build().show(this.holder.fragment.getChildFragmentManager(), "update_name");
    }
}
