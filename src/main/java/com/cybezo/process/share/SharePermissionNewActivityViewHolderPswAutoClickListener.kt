/*
 * Fills the password field with a password from ShareUtils.generatePassword.
 */
package com.cybezo.process.share

import android.view.View

class SharePermissionNewActivityViewHolderPswAutoClickListener(private val holder: SharePermissionNewActivity.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.etPsw.setText(ShareUtils.generatePassword())
    }
}
