/*
 * Requests the runtime permissions passed as a string array in the "permission" extra, and
 * finishes with RESULT_OK once none of them is denied. The list is kept in pendingPermissions, and
 * checkAndRequestPermissions checks it again each time the system permission prompt or the app
 * settings screen comes back with REQUEST_CODE. The first pass asks for every denied permission.
 * On M and later, later passes ask only for those that still have a rationale, and if none is
 * left, a dialog offers to open the app settings. Cancelling that dialog finishes without setting
 * a result.
 */
package com.cybezo.base.permission

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import com.cybezo.base.R
import com.cybezo.base.baseutils.ThirdPartyRedirect
import com.cybezo.base.dialog.base.DialogBuilder
import com.cybezo.base.dialog.base.DialogContent
import com.cybezo.base.framework.BaseActivity

/**
 * 意图结构形式 intent.putExtra("permission", arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE));
 */
class RequestPermissionActivity : BaseActivity() {

    companion object {
        const val REQUEST_CODE = 111
    }

    override fun getPageName(): String = RequestPermissionActivity::class.java.simpleName
    /**
     * Holds the permissions from the intent, so that every later callback checks the same set
     * again.
     */
    private val pendingPermissions = mutableListOf<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val requestPermissions = intent.getStringArrayExtra("permission")

        // A missing or empty extra means there is nothing to grant, so the activity reports
        // success at once.
        if (requestPermissions == null || requestPermissions.isEmpty()) {
            setResult(Activity.RESULT_OK)
            finish()
            return
        }

        pendingPermissions.clear()
        pendingPermissions.addAll(requestPermissions)
        // Passing isFirst=true asks for all denied permissions, since before any request the
        // rationale check would filter them all out.
        checkAndRequestPermissions(pendingPermissions, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE)
            checkAndRequestPermissions(pendingPermissions)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is not read; the state is checked again with checkSelfPermission instead.
        if (requestCode == REQUEST_CODE)
            checkAndRequestPermissions(pendingPermissions)
    }

    fun checkAndRequestPermissions(permissions: List<String>, isFirst: Boolean = false) {
        // Example: with [CAMERA, READ_CONTACTS] where CAMERA is already granted, needRequest is
        // [READ_CONTACTS].
        val needRequest = permissions.filter { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_DENIED }
        if (needRequest.isEmpty()) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            val requestList =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isFirst) {
                        needRequest.filter { shouldShowRequestPermissionRationale(it) }
                    } else {
                        needRequest
                    }
            if (requestList.isEmpty()) {
                showJumpSettingDialog()
            } else {
                requestPermissions(requestList)
            }
        }
    }

    fun requestPermissions(permissions: List<String>) {
        ActivityCompat.requestPermissions(this, permissions.toTypedArray(), REQUEST_CODE)
    }

    fun showJumpSettingDialog() {
        DialogBuilder.builder().setOkText(asBaseActivity().getString(R.string.setting))
                .setCancelText(asBaseActivity().getString(R.string.know)).setCancelAble(false)
                .setActionButtonClick { dialog, which ->
                    if (which == DialogInterface.BUTTON_POSITIVE)
                        // The settings screen is opened for a result, so returning from it runs
                        // the check again through onActivityResult.
                        ThirdPartyRedirect.openAppSettingsForResult(asBaseActivity(), packageName, REQUEST_CODE)
                    else
                        finish()
                    dialog.dismiss()
                }
                .setContentHolder(DialogContent.TextTips(asBaseActivity()).setText(asBaseActivity().getString(R.string.tip_permission_request_normal, asBaseActivity().getString(R.string.app_name)))).build()
                .show(supportFragmentManager, "dialog_request_permissions")
    }

}
