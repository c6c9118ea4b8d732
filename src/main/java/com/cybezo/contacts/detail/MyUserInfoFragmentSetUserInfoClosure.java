/*
 * A Runnable that handles the result of the fragment's user-info update task. On success it shows
 * a toast and refreshes what is displayed.
 */
package com.cybezo.contacts.detail;

import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.msg.R;

class MyUserInfoFragmentSetUserInfoClosure implements Runnable {
    final Object result;
    final MyUserInfoFragment.SetUserInfo task;

    MyUserInfoFragmentSetUserInfoClosure(MyUserInfoFragment.SetUserInfo task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        // Only a Boolean true counts as success. A null, non-Boolean or false result does nothing
        // and shows no message.
        if (this.result != null && (this.result instanceof Boolean) && ((Boolean) this.result).booleanValue()) {
            MessageToast.showText(this.task.fragment.getActivity(), this.task.fragment.getContext().getString(R.string.update_success));
            // When a name edit is pending, only the name text is changed. Otherwise the whole
            // stored user info is bound again.
            if (this.task.pendingName != null) {
                String name = this.task.pendingName;
                if (name != null) {
                    this.task.fragment.infoHolder.setNameText(name);
                }
            } else {
                this.task.fragment.infoHolder.bindUserInfo(this.task.fragment.userInfo);
            }
        }
    }
}
