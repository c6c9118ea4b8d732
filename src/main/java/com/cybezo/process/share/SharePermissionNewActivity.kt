/*
 * Lets the user edit the access settings of a shared link: who may open it, whether download is
 * allowed, expiry, preview and download count limits, password and watermark text. The link comes
 * from saved state or the intent, and two Permission snapshots are built from it. oldPermission
 * keeps the loaded values. newPermission first receives the item's enforced limits and is then
 * bound to the screen through ViewHolder, which holds that same instance. Comparing the two
 * snapshots decides whether going back asks to save, isNewPermissionValid sets whether the Save
 * action is enabled, and Permission.applyTo writes edited values onto a SharedLink.
 */
package com.cybezo.process.share

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.constraint.Group
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.cybezo.CustomizedInfo
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.common.MenuItemBean
import com.cybezo.base.dialog.base.DialogBuilder
import com.cybezo.base.dialog.base.DialogContent
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.base.framework.BaseActivity
import com.cybezo.model.DataTypes
import com.cybezo.model.SpaceType
import com.cybezo.model.access.Access
import com.cybezo.model.item.BaseItem
import com.cybezo.msg.R
import com.cybezo.widget.datetimepicker.date.DatePickerDialog
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl
import com.cybezo.widget.switchbutton.SwitchButton
import com.cybezo.widget.view.DateTimeSet
import org.joda.time.DateTime
import java.io.Serializable
import java.util.Date

class SharePermissionNewActivity : BaseActionBarActivity() {

    internal lateinit var viewHolder: ViewHolder
    /**
     * The link being edited, read once in onCreate and written back into the Bundle under the key
     * "SharedLink".
     */
    internal lateinit var sharedLink: DataTypes.SharedLink
    /**
     * Loaded-state snapshot that nothing here modifies; it serves only as the baseline for
     * isPermissionChanged.
     */
    internal lateinit var oldPermission: Permission
    /**
     * Edited snapshot; ViewHolder.permission is this same object, so any listener that edits the
     * holder's permission changes what the activity validates and compares.
     */
    internal lateinit var newPermission: Permission
    /**
     * Handed to ViewHolder as its ViewInterface, so it receives the holder's widget callbacks.
     */
    private val listener = SharePermissionNewActivityListenerClosure(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_permission_new)
        // Saved state wins over the intent extra. Only the link is stored in the Bundle, so after
        // recreation both snapshots are rebuilt from it.
        sharedLink = if (savedInstanceState != null) {
            savedInstanceState.getSerializable("SharedLink") as DataTypes.SharedLink
        } else {
            intent.getSerializableExtra("SharedLink") as DataTypes.SharedLink
        }
        // Two separate instances are built so that edits to newPermission never touch the
        // baseline.
        oldPermission = Permission.fromSharedLink(sharedLink)
        newPermission = Permission.fromSharedLink(sharedLink)
        // Limits go onto newPermission only, after the baseline was taken, so any value the item
        // forces (for example a generated password) makes isPermissionChanged true before the user
        // edits anything.
        applyItemLimits(newPermission, sharedLink.item)
        viewHolder = ViewHolder(findViewById(R.id.root), this, listener)
        // Must run after applyItemLimits so the controls show the enforced values.
        viewHolder.init(newPermission, sharedLink.item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("SharedLink", sharedLink)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the text watchers that ViewHolder.init attached.
        viewHolder.release()
    }


    override fun onBackPressed() {
        // With unsaved edits, a bottom sheet asks whether to save. With none, the screen closes
        // with RESULT_CANCELED.
        if (isPermissionChanged) {
            val message = getString(R.string.sure_save_edit)
            val cancel = getString(R.string.not_save)
            val confirm = getString(R.string.save)
            val builder = buildSaveDialog(message, cancel, confirm)
            builder.setOnConfirmClickedListener(SharePermissionNewActivityOnBackPressedClosure(this, builder))
            builder.setOnCancelClickedListener(SharePermissionNewActivitySaveOnBackListener(this, builder))
            builder.show(this, "savepermissions")
        } else {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Builds the action bar with a Save button whose enabled state is the value of
     * isNewPermissionValid at the moment these params are built.
     */
    override fun initActionBar(): Boolean {
        oldPermission ?: return false
        ActionLayoutManager.Params.builder().apply {
            title(getString(R.string.accessSet))
            rightConfirmText(getString(R.string.save))
            rightConfirmClick(SharePermissionNewActivityUpdateActionBarClosure(this@SharePermissionNewActivity))
            rightConfirmEnable(isNewPermissionValid)
            backClick(SharePermissionNewActivityBackClickListener(this@SharePermissionNewActivity))
            actionLayoutManager!!.applyParams(build())
        }
        return true
    }

    /**
     * Forces the item's share policy onto a permission in place. Example with forced op limits,
     * default preview 15 and max 10: a previewLimit of 0 becomes 15 through the default, and the
     * later max check then clamps it to 10.
     */
    private fun applyItemLimits(permission: Permission, item: BaseItem) {
        // A public-access ban wins over the external-space rule. Only when there is no ban does an
        // external space force the link to be public.
        if (item.is_share_link_public_access_disabled) {
            permission.isPublic = false
        } else if (item.full_space != null && SpaceType.Type.external_space.name == item.full_space.type) {
            permission.isPublic = true
        }
        // When the item bans downloads, the link is set to preview only and the download limit is
        // switched off.
        if (item.is_share_link_download_disabled) {
            permission.disableDownload = true
            permission.downloadLimitEnabled = false
        }

        if (item.is_share_force_op_limit_switch) {
            permission.previewLimitEnabled = true
            // A limit is replaced only when it is unset (0 or less) or above a positive max. A
            // fallback to DataTypes.SharedLink.DEFAULT_PREVIEW_COUNT happens only when the item
            // has no positive default.
            if (permission.previewLimit <= 0 || (item.share_max_preview_limit > 0 && permission.previewLimit > item.share_max_preview_limit)) {
                permission.previewLimit = if (item.share_default_preview_limit > 0) {
                    item.share_default_preview_limit
                } else {
                    DataTypes.SharedLink.DEFAULT_PREVIEW_COUNT
                }
            }
            permission.downloadLimitEnabled = true
            if (permission.downloadLimit <= 0 || (item.share_max_download_limit > 0 && permission.downloadLimit > item.share_max_download_limit)) {
                permission.downloadLimit = if (item.share_default_download_limit > 0) {
                    item.share_default_download_limit
                } else {
                    DataTypes.SharedLink.DEFAULT_DOWNLOAD_COUNT
                }
            }
        }

        // This clamp runs whether or not limits are forced, and it also cuts a default that
        // exceeds the max. A max of 0 or less means no cap.
        if (item.share_max_preview_limit > 0 && permission.previewLimit > item.share_max_preview_limit) {
            permission.previewLimit = item.share_max_preview_limit
        }
        if (item.share_max_download_limit > 0 && permission.downloadLimit > item.share_max_download_limit) {
            permission.downloadLimit = item.share_max_download_limit
        }
        // A password is generated only when the policy requires one and none is set. An existing
        // password is kept.
        if (item.is_share_force_passwd_switch && TextUtils.isEmpty(permission.password)) {
            permission.password = ShareUtils.generatePassword()
        }
        // When either watermark policy is on, watermarkText is replaced by the ShareUtils value,
        // even if the link already had custom text.
        if (item.is_share_watermark_customize_content_switch || item.is_share_watermark_creator_account) {
            permission.watermarkEnabled = true
            permission.watermarkText = ShareUtils.getWatermarkText(this, item)
        }
    }

    // Due time is in seconds; 0 means the link never expires.
    internal fun isDueTimeValid(time: Long) = time == 0L || time >= Date().time / 1000

    /**
     * The first rule that fails returns false. The max checks for preview and download counts
     * apply even when that limit switch is off, so a disabled limit of 50 against a max of 10
     * still makes the permission invalid. An empty password fails only when the item forces one.
     */
    internal val isNewPermissionValid: Boolean
        get() {
            val item = sharedLink.item
            val s = when {
                newPermission.previewLimitEnabled && newPermission.previewLimit <= 0 -> false
                newPermission.downloadLimitEnabled && newPermission.downloadLimit <= 0 -> false
                item.share_max_preview_limit > 0 && newPermission.previewLimit > item.share_max_preview_limit -> false
                item.share_max_download_limit > 0 && newPermission.downloadLimit > item.share_max_download_limit -> false
                item.is_share_force_passwd_switch && TextUtils.isEmpty(newPermission.password) -> false
                else -> true
            }
            return s
        }

    /**
     * Shows an error alert that cannot be dismissed by cancelling, with a single action button
     * labelled with R.string.setting, under the fragment tag "expired".
     */
    internal fun showExpiredDiedLineSettingDialog() {
        DialogBuilder.builder()
                .setTitle(getString(R.string.tips))
                .setOkText(getString(R.string.setting))
                .setType(DialogBuilder.ALERT_TYPE.ERROR)
                .setActionButtonClick(SharePermissionNewActivityShowExpiredDiedLineSettingDialogClosure(this))
                .setContentHolder(DialogContent.TextTips(context).setText(getString(R.string.share_link_invalid_and_reset_end_date)))
                .setCancelAble(false)
                .build()
                .show(supportFragmentManager, "expired")
    }

    /**
     * Relies on Permission.equals, which compares all ten fields, so even a flag change with no
     * visible effect counts as a change.
     */
    internal val isPermissionChanged get() = oldPermission != newPermission

    /**
     * An entry is left out (null) when its text is empty. The cancel entry is enabled only while
     * isNewPermissionValid holds. The factory receives title, confirm, cancel and then any extra
     * items, in that order.
     */
    private fun buildSaveDialog(titleText: String, confirmText: String, cancelText: String, vararg args: MenuItemBean): BottomSlidingNewDialog {
        val title = if (!TextUtils.isEmpty(titleText)) {
            MenuItemBean(MenuItemBean.MenuType.title).setText(titleText).setGravity(Gravity.CENTER)
                    .setTextColor(ContextCompat.getColor(context, R.color.apapter_item_subtitle))
        } else {
            null
        }
        val cancel = if (!TextUtils.isEmpty(cancelText)) {
            MenuItemBean(MenuItemBean.MenuType.cancel).setEnable(isNewPermissionValid).setGravity(Gravity.CENTER).setText(cancelText)
        } else {
            null
        }
        val conform = if (!TextUtils.isEmpty(confirmText)) {
            MenuItemBean(MenuItemBean.MenuType.confirm).setGravity(Gravity.CENTER).setText(confirmText)
        } else {
            null
        }
        return SlidingMenuFactory(this).createDialog(title, conform, cancel, *args)
    }

    /**
     * Binds one Permission and its BaseItem to the layout under root. init must be called before
     * any other use, because item and permission are lateinit.
     */
    class ViewHolder(root: View, internal val context: Context, internal val listener: ViewInterface) {
        private var datePickerDialog: DatePickerDialog? = null
        internal lateinit var item: BaseItem
        internal lateinit var permission: Permission
        /**
         * Each lookup that ends in !! throws at construction if the layout lacks that id, so the
         * holder must be created after setContentView.
         */
        private val groupAll = root.findViewById<Group>(R.id.g_scope_all)!!
        private val tvScopeAll = root.findViewById<TextView>(R.id.tv_scope_all)!!
        internal val cbAll = root.findViewById<CheckBox>(R.id.cb_all)!!
        private val groupCompany = root.findViewById<Group>(R.id.g_scope_company)!!
        private val tvScopeCompany = root.findViewById<TextView>(R.id.tv_scope_company)!!
        internal val cbCompany = root.findViewById<CheckBox>(R.id.cb_company)!!
        private val groupPreviewDownload = root.findViewById<Group>(R.id.g_permission_preview_download)!!
        private val tvPermissionPreviewDownload = root.findViewById<TextView>(R.id.tv_permission_preview_download)!!
        private val tvPermissionPreview = root.findViewById<TextView>(R.id.tv_permission_preview)!!
        internal val cbPreviewDownload = root.findViewById<CheckBox>(R.id.cb_preview_download)!!
        internal val cbPreview = root.findViewById<CheckBox>(R.id.cb_preview)!!
        /**
         * Unlike most lookups, this one and gLimitDownload have no !! and are platform-typed.
         */
        private val tvDate = root.findViewById<TextView>(R.id.tv_date)
        internal val dateSet = root.findViewById<DateTimeSet>(R.id.dateset)!!
        internal val groupPreviewCount = root.findViewById<Group>(R.id.g_preview_count)!!
        private val switchPreview = root.findViewById<SwitchButton>(R.id.sb_preview)!!
        internal val etPreviewCount = root.findViewById<EditText>(R.id.et_preview_count)!!
        internal val groupPreviewCountError = root.findViewById<Group>(R.id.g_preview_count_error)!!
        internal val tvPreviewCountError = root.findViewById<TextView>(R.id.tv_preview_count_error)!!
        internal val groupDownloadCount = root.findViewById<Group>(R.id.g_download_count)!!
        internal val gLimitDownload = root.findViewById<Group>(R.id.g_limit_download)
        internal val switchDownload = root.findViewById<SwitchButton>(R.id.sb_download)!!
        internal val etDownloadCount = root.findViewById<EditText>(R.id.et_download_count)!!
        internal val groupDownloadCountError = root.findViewById<Group>(R.id.g_download_count_error)!!
        internal val tvDownloadCountError = root.findViewById<TextView>(R.id.tv_download_count_error)!!
        internal val etPsw = root.findViewById<EditText>(R.id.et_psw)!!
        internal val tvPswAuto = root.findViewById<TextView>(R.id.tv_psw_auto)!!
        internal val groupPswError = root.findViewById<Group>(R.id.g_psw_error)!!

        /**
         * Kept as fields so that release can remove exactly the instances that init added.
         */
        private val previewCountWatcher = SharePermissionNewActivityViewHolderPreviewCountWatcherClosure(this)
        private val downloadCountWatcher = SharePermissionNewActivityViewHolderDownloadCountWatcherClosure(this)
        private val pswWatcher = SharePermissionNewActivityViewHolderPswWatcherClosure(this)
        private val watermarkWatcher = SharePermissionNewActivityViewHolderWatermarkWatcherClosure(this)

        fun init(permission: Permission, item: BaseItem) {
            this.item = item
            this.permission = permission
            // Colleague scope is hidden by customization. The external-space branch below also
            // hides it, while the other branches leave this setting as it is.
            groupCompany.visibility = if (CustomizedInfo.shouldRemoveColleagueOnShare()) View.GONE else View.VISIBLE
            // The branches follow the same precedence as applyItemLimits: a public-access ban
            // first, then external space, then the permission's own isPublic.
            if (item.is_share_link_public_access_disabled) {
                groupAll.visibility = View.GONE
                cbAll.isChecked = false
                cbCompany.isChecked = true
            } else if (item.full_space != null && SpaceType.Type.external_space.name == item.full_space.type) {
                groupCompany.visibility = View.GONE
                cbAll.isChecked = true
                cbCompany.isChecked = false
            } else {
                groupAll.visibility = View.VISIBLE
                if (permission.isPublic) {
                    cbAll.isChecked = true
                    cbCompany.isChecked = false
                } else {
                    cbAll.isChecked = false
                    cbCompany.isChecked = true
                }
            }

            // Preview-only mode hides the download limit controls entirely.
            if (permission.disableDownload) {
                cbPreviewDownload.isChecked = false
                cbPreview.isChecked = true
                gLimitDownload.visibility = View.GONE
                groupDownloadCount.visibility = View.GONE
            } else {
                cbPreviewDownload.isChecked = true
                cbPreview.isChecked = false
                gLimitDownload.visibility = View.VISIBLE
                groupDownloadCount.visibility = View.VISIBLE
            }

            // The whole preview/download choice is hidden when the item bans downloads, which
            // applyItemLimits has already turned into disableDownload.
            groupPreviewDownload.visibility = if (item.is_share_link_download_disabled) View.GONE else View.VISIBLE
            // dueTime is in seconds, and 0 or less shows "valid forever". Otherwise it is
            // multiplied by 1000 for the millisecond-based widget, so 1700000000 becomes
            // 1700000000000.
            if (permission.dueTime <= 0) {
                dateSet.setDisplayText(context.getString(R.string.valid_forever))
            } else {
                dateSet.setText(permission.dueTime * 1000)
            }
            dateSet.setOnDateTimeChangedListener(SharePermissionNewActivityViewHolderInitClosure(this, permission))
            // Forced limits lock both switches on. Counts are written only when positive, so an
            // empty field means no limit value. groupPreviewCount visibility is not set in this
            // branch.
            if (item.is_share_force_op_limit_switch) {
                switchPreview.setCheckedImmediately(true)
                switchPreview.isEnabled = false
                if (permission.previewLimit > 0) {
                    etPreviewCount.setText(permission.previewLimit.toString())
                }
                switchDownload.setCheckedImmediately(true)
                switchDownload.isEnabled = false
                if (permission.downloadLimit > 0) {
                    etDownloadCount.setText(permission.downloadLimit.toString())
                }
            } else {
                switchPreview.isEnabled = true
                switchPreview.setCheckedImmediately(permission.previewLimitEnabled)
                groupPreviewCount.visibility = if (switchPreview.isChecked) View.VISIBLE else View.GONE
                // The count text is filled even when the switch is off, so turning the switch on
                // shows the stored value.
                etPreviewCount.setText(permission.previewLimit.toString())
                switchDownload.isEnabled = true
                switchDownload.setCheckedImmediately(permission.downloadLimitEnabled)
                groupDownloadCount.visibility = if (switchDownload.isChecked) View.VISIBLE else View.GONE
                etDownloadCount.setText(permission.downloadLimit.toString())
            }
            // The password watcher is attached before setText, so it fires for the initial
            // password. The count watchers below are attached after their setText calls, so
            // initial counts do not trigger them.
            etPsw.addTextChangedListener(pswWatcher)
            tvPswAuto.visibility = View.VISIBLE
            etPsw.setText(permission.password)
            groupPswError.visibility = View.GONE

            tvPswAuto.setOnClickListener(SharePermissionNewActivityViewHolderPswAutoClickListener(this))
            tvScopeAll.setOnClickListener(SharePermissionNewActivityViewHolderScopeAllClickListener(this))
            tvScopeCompany.setOnClickListener(SharePermissionNewActivityViewHolderScopeCompanyClickListener(this))
            tvPermissionPreviewDownload.setOnClickListener(SharePermissionNewActivityViewHolderPreviewDownloadClickListener(this))
            tvPermissionPreview.setOnClickListener(SharePermissionNewActivityViewHolderPreviewOnlyClickListener(this, item))
            tvDate.setOnClickListener(SharePermissionNewActivityViewHolderDateClickListener(this, permission))
            switchPreview.setOnCheckedChangeListener(SharePermissionNewActivityViewHolderPreviewLimitSwitchListener(this, permission))
            etPreviewCount.addTextChangedListener(previewCountWatcher)
            switchDownload.setOnCheckedChangeListener(SharePermissionNewActivityViewHolderDownloadLimitSwitchListener(this, permission))
            etDownloadCount.addTextChangedListener(downloadCountWatcher)
        }

        fun release() {
            etPreviewCount.removeTextChangedListener(previewCountWatcher)
            etDownloadCount.removeTextChangedListener(downloadCountWatcher)
            etPsw.removeTextChangedListener(pswWatcher)
        }

        /**
         * Opens a picker for the due date. A dueTime of 0 gives epoch as current, while the last
         * argument uses max(current, now), so a past or unset date starts at now. The month is
         * passed 0-based (monthOfYear - 1). Years range from now to 100 years ahead, and dates
         * before today are blocked. context must be a BaseActivity, or the cast throws.
         */
        fun showDatePickerDialog(permission: Permission) {
            val now = DateTime.now()
            val current = DateTime(permission.dueTime * 1000)
            datePickerDialog = DatePickerDialog.newInstance(context, SharePermissionNewActivityViewHolderShowDatePickerDialogClosure(this), current.year, current.monthOfYear - 1, current.dayOfMonth, Math.max(current.millis, now.millis))
            datePickerDialog!!.setYearRange(now.year, now.year + 100)
            datePickerDialog!!.setMinDate(now.year, now.monthOfYear, now.dayOfMonth)
            datePickerDialog!!.show((context as BaseActivity).supportFragmentManager, "dataSelected")
        }

    }

    /**
     * Callbacks raised by ViewHolder's widgets. The activity's listener implementation receives
     * them.
     */
    interface ViewInterface {
        fun onPreviewCountChanged(before: Int, now: Int)
        fun onExpireTimeChanged(expire: Long)
        fun onAllClicked(root: View)
        fun onPreviewCountToggled(root: View, checked: Boolean)
        fun onPasswordChanged(before: String, now: String)
        fun onDownloadCountChanged(before: Int, now: Int)
        fun onCompanyClicked(root: View)
        fun onDownloadCountToggled(root: View, checked: Boolean)
        fun onWatermarkChanged(before: String, now: String)
        fun onPreviewDownloadClicked(root: View)
        fun onPreviewClicked(root: View)
    }

    /**
     * A mutable, serializable value object for the editable link settings. Equality covers all
     * fields, which is why it can act as both the baseline and the edited copy.
     */
    class Permission : Serializable {
        var isPublic = true
        var disableDownload = false
        var dueTime: Long = 0
        var previewLimitEnabled = false
        var previewLimit = DataTypes.SharedLink.DEFAULT_PREVIEW_COUNT
        var downloadLimitEnabled = false
        var downloadLimit = DataTypes.SharedLink.DEFAULT_DOWNLOAD_COUNT
        var password: String = ""
        var watermarkEnabled = false
        var watermarkText: String = ""

        /**
         * Mutates the given link and returns that same instance. A count is written only when its
         * limit is enabled, so a disabled limit leaves the link's previous count in place.
         * Password protection follows whether the password is empty. Watermark fields follow
         * watermarkText, not watermarkEnabled.
         */
        fun applyTo(sharedLink: DataTypes.SharedLink): DataTypes.SharedLink {
            if (isPublic) {
                sharedLink.access = Access.open.value
            } else {
                sharedLink.access = Access.company.value
            }
            sharedLink.disable_download = disableDownload
            sharedLink.due_time = dueTime
            sharedLink.is_preview_limit = previewLimitEnabled
            if (previewLimitEnabled) {
                sharedLink.preview_limit = previewLimit
            }
            sharedLink.is_download_limit_v2 = downloadLimitEnabled
            if (downloadLimitEnabled) {
                sharedLink.download_limit_v2 = downloadLimit
            }
            if (TextUtils.isEmpty(password)) {
                sharedLink.password_protected = false
                sharedLink.password = ""
            } else {
                sharedLink.password_protected = true
                sharedLink.password = password
            }
            if (TextUtils.isEmpty(watermarkText)) {
                sharedLink.is_watermark_customize_content = false
                sharedLink.watermark_customize_content = ""
            } else {
                sharedLink.is_watermark_customize_content = true
                sharedLink.watermark_customize_content = watermarkText
            }
            return sharedLink
        }

        companion object {
            /**
             * Any access value other than open becomes isPublic = false. An empty password or
             * watermark text on the link becomes "", so equals compares the same way for either
             * empty form.
             */
            fun fromSharedLink(sharedLink: DataTypes.SharedLink) = Permission().apply {
                isPublic = sharedLink.access == Access.open.value
                disableDownload = sharedLink.disable_download
                dueTime = sharedLink.due_time
                previewLimitEnabled = sharedLink.is_preview_limit
                previewLimit = sharedLink.preview_limit
                downloadLimitEnabled = sharedLink.is_download_limit_v2
                downloadLimit = sharedLink.download_limit_v2
                password = if (TextUtils.isEmpty(sharedLink.password)) "" else sharedLink.password
                watermarkEnabled = sharedLink.is_watermark_customize_content
                watermarkText = if (TextUtils.isEmpty(sharedLink.watermark_customize_content)) "" else sharedLink.watermark_customize_content
            }
        }


        /**
         * Compares every field by value, and any type other than Permission is unequal.
         * isPermissionChanged depends on this.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is Permission) {
                return false
            } else {
                return other.isPublic == isPublic &&
                        other.disableDownload == disableDownload &&
                        other.dueTime == dueTime &&
                        other.previewLimitEnabled == previewLimitEnabled &&
                        other.previewLimit == previewLimit &&
                        other.downloadLimitEnabled == downloadLimitEnabled &&
                        other.downloadLimit == downloadLimit &&
                        other.password == password &&
                        other.watermarkEnabled == watermarkEnabled &&
                        other.watermarkText == watermarkText
            }
        }

        /**
         * Combines the same fields as equals with the usual 31 multiplier, so equal permissions
         * have equal hashes.
         */
        override fun hashCode(): Int {
            var result = isPublic.hashCode()
            result = 31 * result + disableDownload.hashCode().toInt()
            result = 31 * result + dueTime.hashCode()
            result = 31 * result + previewLimitEnabled.hashCode().toInt()
            result = 31 * result + previewLimit
            result = 31 * result + downloadLimitEnabled.hashCode().toInt()
            result = 31 * result + downloadLimit
            result = 31 * result + password.hashCode()
            result = 31 * result + watermarkEnabled.hashCode().toInt()
            result = 31 * result + watermarkText.hashCode()
            return result
        }
    }

    /**
     * No-op defaults for all three TextWatcher callbacks, so a subclass overrides only the one it
     * needs.
     */
    abstract class SimpleTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) = Unit

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

    /**
     * Returns the class simple name, "SharePermissionNewActivity".
     */
    override fun getPageName(): String = SharePermissionNewActivity::class.java.simpleName
}
