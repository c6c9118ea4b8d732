/*
 * Builds the rows for an approval's file list: a details title, a content title chosen by type,
 * the files, an expand row, and, for copy or move, the source and target folders. getItems loads
 * the files on a worker, replaces approvalItems on the UI thread and calls back with the shared
 * items list. resetFiles and releaseFiles switch between showing every file and a preview of the
 * first three. setRepository must be called before any rebuild for copy or move, because the
 * folder rows read the repository's process. saveState and restoreState keep the files in a Bundle
 * under a key that includes the type.
 */
package com.cybezo.process.approval.model

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.cybezo.api.ApprovalApi
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.base.list.TitleElement
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.folderlist.adapters.element.ExpandElement
import com.cybezo.model.DataTypes
import com.cybezo.model.item.BaseItem
import com.cybezo.model.process.approval.ApprovalItem
import com.cybezo.msg.R
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetEngine
import java.io.Serializable
import lanronia.execute.TaskBuilder
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam

class ApprovalFileModel(private val context: Context, private val pageInterface: BasePageInterface, private val type: String) : IApprovalFileModel {
    companion object {
        /**
         * type is compared with these strings; any other value gets the download content title and
         * no folder rows, just as DOWNLOAD_TYPE does.
         */
        val COPY_TYPE = "copy"
        val MOVE_TYPE = "move"
        val DOWNLOAD_TYPE = "download"
    }

    /**
     * lateinit, so reading it before setRepository throws UninitializedPropertyAccessException,
     * which refreshList does for copy and move types.
     */
    private lateinit var modelRepository: ApprovalModelRepository
    // Number of files shown while the list is collapsed
    private val previewCount = 3
    private val titleElement = TitleElement(ContextCompat.getColor(context, R.color.page_background_default),
            ContextCompat.getColor(context, R.color.color_2), context.getString(R.string.approval_details),
            false, SystemHelper.dpToPx(context, 15f))
    /**
     * Starts collapsed with a count of 0; refreshList sets the count from approvalItems whenever
     * it adds this row.
     */
    private val expandElement = ExpandElement(false, 0)
    private var approvalItems = ArrayList<ApprovalItem>()
    private val items = ArrayList<Serializable>()
    private val folders = ArrayList<BaseItem>()
    private val contentTitle: TitleElement

    init {
        if (type == COPY_TYPE) {
            contentTitle = TitleElement(ContextCompat.getColor(context, R.color.white),
                    ContextCompat.getColor(context, R.color.color_2), context.getString(R.string.copy_content), false, SystemHelper.dpToPx(context, 15f))
        } else if (type == MOVE_TYPE) {
            contentTitle = TitleElement(ContextCompat.getColor(context, R.color.white),
                    ContextCompat.getColor(context, R.color.color_2), context.getString(R.string.move_content), false, SystemHelper.dpToPx(context, 15f))
        } else {
            contentTitle = TitleElement(ContextCompat.getColor(context, R.color.white),
                    ContextCompat.getColor(context, R.color.color_2), context.getString(R.string.download_content), false, SystemHelper.dpToPx(context, 15f))
        }
    }

    /**
     * Only appends, so callers clear items first or the headers are duplicated; the colour is
     * reapplied on every rebuild.
     */
    fun addHeaders() {
        items.add(titleElement)
        items.add(contentTitle)
        expandElement.setTextColor(ContextCompat.getColor(context, R.color.color_4))
    }

    override fun getSerializableItems(): List<Serializable> {
        return items
    }

    override fun getApprovalItems(): List<ApprovalItem> {
        return approvalItems
    }

    override fun getItems(fileListId: Long, callback: ICallback<List<Serializable>>) {
        TaskBuilder.getExecuter().submit(object : BaseProcessable<ResultBundle<DataTypes.ApprovalFileListResponse>>() {
            // Runs on the executor; only NetworkException is stored in the bundle, and other
            // exceptions are not caught here.
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.ApprovalFileListResponse> {
                val bundle = ResultBundle<DataTypes.ApprovalFileListResponse>()
                try {
                    bundle.data = NetEngine.request(ApprovalApi.getApprovalFileList(fileListId)).fetch()
                } catch (e: NetworkException) {
                    bundle.exception = e
                }
                return bundle
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.ApprovalFileListResponse>) {
                // Results are applied on the UI thread, so approvalItems and items change only
                // there.
                pageInterface.runOnUiThread(Runnable {
                    if (result.isSuccess()) {
                        approvalItems.clear()
                        approvalItems.addAll(result.getData().items)
                        refreshList()
                        callback.onSuccess(items)
                    } else {
                        callback.onError(result.getException())
                    }
                })
            }
        })
    }

    override fun resetFiles() {
        // Expanding shows every file followed by the expand row.
        expandElement.expand = true
        refreshList()
    }

    override fun releaseFiles() {
        expandElement.expand = false
        refreshList()
    }

    fun setRepository(repository: ApprovalModelRepository) {
        modelRepository = repository
    }

    private fun refreshList() {
        // Example: 5 files collapsed gives two titles, files 0 to 2, then the expand row with
        // count 5; 3 or fewer files collapsed gives no expand row at all.
        if (expandElement.expand) {
            items.clear()
            addHeaders()
            items.addAll(approvalItems)
            // When expanded, the expand row is added even if there are only three files or fewer.
            items.add(expandElement)
            expandElement.count = approvalItems.size
        } else {
            items.clear()
            addHeaders()
            if (approvalItems.size > previewCount) {
                items.addAll(approvalItems.subList(0, previewCount))
                items.add(expandElement)
                expandElement.count = approvalItems.size
            } else {
                items.addAll(approvalItems)
            }
        }
        // Copy and move approvals also list the source and target folders
        if (type == MOVE_TYPE || type == COPY_TYPE) {
            folders.clear()
            folders.add(modelRepository.infoModel.requireProcess().review.behavior_params.source_folder)
            folders.add(modelRepository.infoModel.requireProcess().review.behavior_params.target_folder)
            // Both folders go in as a single row holding a list, and the same list instance is
            // refilled on every rebuild.
            items.add(folders)
        }
    }

    fun restoreState(bundle: Bundle?) {
        if (bundle != null) {
            val serializable = bundle.getSerializable("files_$type")
            if (serializable != null) {
                // The expand state is not saved, so the rows are rebuilt with whatever state
                // expandElement holds, which is collapsed on a new instance.
                approvalItems = serializable as ArrayList<ApprovalItem>
                refreshList()
            }
        }
    }

    fun saveState(bundle: Bundle?) {
        // An empty file list is not saved, so restoring leaves a new model with no rows.
        if (!approvalItems.isEmpty() && bundle != null) {
            bundle.putSerializable("files_$type", approvalItems)
        }
    }
}
