/*
 * Makes sure the app may install packages before returning to the caller. On creation it checks
 * canRequestPackageInstalls: if installs are allowed it finishes with RESULT_OK, otherwise it
 * shows a dialog that offers the unknown-sources settings screen. Coming back from that screen
 * with REQUEST_CODE runs the same check again, so the cycle repeats until installs are allowed or
 * the user picks the cancel button, which finishes with RESULT_CANCELED.
 */
package com.cybezo.base.permission

import android.annotation.TargetApi
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.cybezo.base.R
import com.cybezo.base.baseutils.ThirdPartyRedirect
import com.cybezo.base.dialog.base.DialogBuilder
import com.cybezo.base.dialog.base.DialogContent
import com.cybezo.base.framework.BaseActivity

class RequestInstallPackagesActivity : BaseActivity() {

    companion object {
        /**
         * Passed to the settings screen so that onActivityResult can tell its return apart from
         * other results.
         */
        const val REQUEST_CODE = 222
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestInstallPermission()
    }

    override fun getPageName(): String = RequestInstallPackagesActivity::class.java.simpleName

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code from settings is ignored, because only the real install state decides
        // what happens next.
        if (requestCode == REQUEST_CODE) {
            requestInstallPermission()
        }
    }

    /**
     * canRequestPackageInstalls is an API 26 method, and this annotation marks the method as
     * targeting that level for lint.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun requestInstallPermission() {
        if (packageManager.canRequestPackageInstalls()) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            // Cancel-able is turned off, so the user has to press a button, and each button either
            // leaves the activity or opens settings.
            DialogBuilder.builder().setOkText(asBaseActivity().getString(R.string.setting))
                    .setCancelText(asBaseActivity().getString(R.string.know)).setCancelAble(false)
                    .setContentHolder(DialogContent.TextTips(this)
                            .setText(getString(R.string.tip_permission_request_install_package, getString(R.string.app_name))))
                    .setActionButtonClick { dialog, which ->
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Settings is opened for a result, so returning from it triggers a
                            // fresh check through onActivityResult.
                            ThirdPartyRedirect.openUnknownSourcesSettings(this, packageName, REQUEST_CODE)
                        } else {
                            setResult(Activity.RESULT_CANCELED)
                            finish()
                        }
                        dialog.dismiss()
                    }.build()
                    .show(supportFragmentManager, "dialog_for_request_install_packages")
        }
    }
}
