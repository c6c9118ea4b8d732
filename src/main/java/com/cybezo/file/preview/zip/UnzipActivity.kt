/*
 * Lets the user browse to a destination folder and extract a zip archive, or one entry inside it,
 * into that folder. onCreate reads the archive item and optional inner entry from the intent, and
 * loadSpaceLocation opens at the archive's own space when it has one. Each location change
 * recomputes two RxData flags from the permissions, and the operator buttons observe those flags
 * for their color and check them on click. doUnzip shows a non-cancelable dialog and follows the
 * view model's progress to 100, then shows a success dialog whose dismissal closes the screen;
 * canHandle tears that down on error.
 */
package com.cybezo.file.preview.zip

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.dialog.LoadingBuilder
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.base.framework.select.SelectManager
import com.cybezo.file.R
import com.cybezo.file.folderselect.BaseFolderSelectActivity
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.model.permission.Permissions
import com.cybezo.model.permission.SpacePermission
import com.cybezo.model.space.SpaceLocation
import com.cybezo.model.zip.ZipInnerItem
import com.cybezo.service.permission.PermissionsManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import rxdata.RxData
import java.util.ArrayList

class UnzipActivity : BaseFolderSelectActivity() {

    private var spaceLocation: SpaceLocation? = null
    private var zipInnerItem: ZipInnerItem? = null

    lateinit var item: FileItem

    lateinit var operator_newFolder: TextView
    lateinit var operator_unzip: TextView
    lateinit var viewModel: UnzipViewModel

    private var disabledColor: Int = 0
    private var enabledColor: Int = 0
    /**
     * Both flags start false, so both buttons look disabled and refuse clicks until
     * onSpaceLocationChanged reports a non-null location.
     */
    private val unzipAllowed = RxData(false)
    private val newFolderAllowed = RxData(false)

    /**
     * Every processing, progress and success dialog is shown under this one tag, and canHandle
     * dismisses by it.
     */
    val loadingTag = "UNZIP_LOADING_TAG"
    /**
     * Holds only the progress subscriptions made in doUnzip; canHandle clears them.
     */
    val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        disabledColor = ContextCompat.getColor(this, R.color.btn_disable)
        enabledColor = ContextCompat.getColor(this, R.color.black)
        item = intent.getSerializableExtra("item") as FileItem
        zipInnerItem = intent.getSerializableExtra("zip_inner_item") as ZipInnerItem?

        item.full_space?.let {
            spaceLocation = SpaceLocation(it)
        }

        // The intent extras and start location are set before super.onCreate runs, so they are
        // ready for any override the base class calls while creating; the view model is fetched
        // only after it.
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(UnzipViewModel::class.java)
    }

    /**
     * Starts at the archive's own space when full_space was present, clearing the loading state;
     * otherwise the base class chooses the start.
     */
    override fun loadSpaceLocation() {
        if (spaceLocation != null) {
            setLoading(false)
            pushLocation(spaceLocation)
        } else {
            super.loadSpaceLocation()
        }
    }

    override fun setupOperatorLayout(viewGroup: ViewGroup?) {
        LayoutInflater.from(this).inflate(R.layout.bottom_layout_unzip_operate, viewGroup)
        operator_newFolder = viewGroup!!.findViewById(R.id.operator_newFolder)
        operator_unzip = viewGroup.findViewById(R.id.operator_unzip)

        // The view is never disabled, so the flag is checked on each click and a tap while not
        // allowed shows the permission toast instead.
        operator_newFolder.setOnClickListener {
            if (newFolderAllowed.value == true) {
                (stackManager.topFragment as FolderSelecterPageInterface).setCreatingFolder(false)
            } else {
                MessageToast.showResource(this, R.string.permission_not_allow_operate_tip)
            }
        }
        operator_unzip.setOnClickListener {
            if (unzipAllowed.value == true) {
                doUnzip()
            } else {
                MessageToast.showResource(this, R.string.permission_not_allow_operate_tip)
            }
        }
        // Each flag change repaints the matching button's text black or in the disabled color on
        // the main thread.
        newFolderAllowed.observeWithOwner(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
            operator_newFolder.tintButton(it.value)
        }
        unzipAllowed.observeWithOwner(this).observeOn(AndroidSchedulers.mainThread()).subscribe {
            operator_unzip.tintButton(it.value)
        }
    }

    /**
     * Example: space permissions allow creating files but not folders. For a single file entry,
     * unzip is allowed and new folder is not; for the whole archive (zipInnerItem null) or a
     * directory entry, canDownload becomes canCreateFolder, so both are false. Without space
     * permissions, both flags come from canUpload. A null location leaves both flags as they were.
     */
    override fun onSpaceLocationChanged(location: SpaceLocation?, spacePermissions: Array<SpacePermission>?, permissions: Array<Permissions>?) {
        if (location != null) {
            var canDownload: Boolean
            val canCreateFolder: Boolean
            if (spacePermissions != null) {
                canCreateFolder = PermissionsManager.canCreateFolder(spacePermissions)
                canDownload = PermissionsManager.canCreateFile(spacePermissions)
                // Unzipping the whole archive or a folder inside it needs the folder permission
                val innerItem = zipInnerItem
                if (innerItem == null || innerItem.is_dir) {
                    canDownload = canCreateFolder
                }
            } else {
                canDownload = PermissionsManager.canUpload(permissions)
                canCreateFolder = PermissionsManager.canUpload(permissions)
            }
            unzipAllowed.value = canDownload
            newFolderAllowed.value = canCreateFolder
        }
    }

    private fun TextView.tintButton(enabled: Boolean) {
        setTextColor(if (enabled) enabledColor else disabledColor)
    }

    /**
     * The slide-out-to-bottom transition runs after super.finish, including when the success
     * dialog is dismissed.
     */
    override fun finish() {
        super.finish()
        CybezoAnimationUtils.transitionSlideBottomOut(this)
    }

    /**
     * Keeps the base result, and once the activity reaches STARTED drops the progress subscription
     * and dismisses the dialog, so a failed unzip does not leave the non-cancelable dialog on
     * screen.
     */
    override fun canHandle(throwable: Throwable?): Boolean {
        val canHandle = super.canHandle(throwable)
        runWhenState(Runnable {
            disposables.clear()
            LoadingBuilder.dismiss(supportFragmentManager, loadingTag)
        }, Lifecycle.State.STARTED)
        return canHandle
    }

    /**
     * The progress subscription is made before unzip is started, so updates emitted once it runs
     * reach the dialog.
     */
    internal fun doUnzip() {
        LoadingBuilder.builder().type(LoadingBuilder.Type.loading)
                .content(getString(R.string.unzip_processing))
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .build().show(supportFragmentManager, loadingTag)

        disposables.add(viewModel.progress.observeWithOwner(this).observeOn(AndroidSchedulers.mainThread()).subscribe { wrap ->
            val progress = wrap.value
            // Example: progress 42 shows the processing text followed by "42%"; 100 or more
            // switches to a cancelable success dialog.
            if (progress < 100) {
                LoadingBuilder.builder().type(LoadingBuilder.Type.loading)
                        .content(getString(R.string.unzip_processing) + progress + "%")
                        .cancelable(false)
                        .canceledOnTouchOutside(false)
                        .build().show(supportFragmentManager, loadingTag)
            } else if (progress >= 100) {
                LoadingBuilder.builder().type(LoadingBuilder.Type.success)
                        .content(getString(R.string.unzip_success))
                        .cancelable(true)
                        .canceledOnTouchOutside(true)
                        .dismissListener(DialogInterface.OnDismissListener {
                            finish()
                        })
                        .build().show(supportFragmentManager, loadingTag)
            }
        })

        // Extracts into getSpaceLocation(), the folder currently shown after any navigation, not
        // necessarily the starting spaceLocation.
        viewModel.unzip(item, zipInnerItem, getSpaceLocation())
    }

    /**
     * Selection hooks are stubbed out: this screen chooses a folder only by navigating into it,
     * with no item selection.
     */
    override fun initSelection(selected: ArrayList<BaseItem>?, unselected: ArrayList<BaseItem>?) {}

    override fun getSelectManager(): SelectManager<*>? = null

    override fun isCheckable(): Boolean = false

    override fun isMultiSelect(): Boolean = false

    override fun isFolderNavigable(): Boolean = true
}
