/*
 * Keeps an upload list screen in step with the upload queue and the stored upload history. On
 * creation it reads succeeded records on an IO thread, then on the main thread merges them with
 * the live queue from UploadHelper and publishes the result through items. The nested DataHolder
 * owns the in-progress and completed lists and rebuilds one flat display list after each
 * structural change. A listener registered under a fixed key receives upload events: status-style
 * events swap a record in place and emit recordChange, while add, cancel and remove events change
 * the lists and re-notify items. The listener is unregistered in onCleared.
 */
package com.cybezo.file.transfer.upload

import android.content.Context
import android.support.v4.content.ContextCompat
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.mvvm.PageViewModel
import com.cybezo.base.list.DividerElement
import com.cybezo.base.list.TitleElement
import com.cybezo.ext.SimpleObserver
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.file.folderlist.folderpage.mvp.IJumpPreviewView
import com.cybezo.file.folderlist.folderpage.mvp.JumpPreviewPresenter
import com.cybezo.io.upload.UploadHelper
import com.cybezo.io.upload.UploadListener
import com.cybezo.model.coredata.UploadRecordService
import com.cybezo.model.item.FileItem
import com.cybezo.model.sort.UploadFileSort
import com.cybezo.model.transfer.NewUploadRecord
import com.cybezo.widget.Utils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import rxdata.RxData
import java.io.Serializable

class UploadViewModel(pageInterface: BasePageInterface) : PageViewModel(pageInterface), IJumpPreviewView {

    /**
     * The non-null assertion throws if the page supplies no context when the view model is built.
     */
    val dataHolder: DataHolder = DataHolder(context!!)
    val items: RxData<MutableList<Serializable>> = RxData()
    val loadingState: RxData<Boolean> = RxData(true)
    val recordChange: RxData<NewUploadRecord> = RxData()
    private val uploadListener: UploadListener
    private val jumpPreviewPresenter: JumpPreviewPresenter

    init {
        uploadListener = object : UploadListener {
            override fun onWaitingForNet(item: NewUploadRecord) {
                // A record that is not currently in the display list is ignored here, and
                // recordChange is not emitted for it.
                if (dataHolder.updateRecord(item)) {
                    recordChange.value = item
                }
            }

            override fun onUploadUpdated(item: NewUploadRecord) {
                if (dataHolder.updateRecord(item)) {
                    recordChange.value = item
                }
            }

            override fun onUploadPaused(item: NewUploadRecord) {
                if (dataHolder.updateRecord(item)) {
                    recordChange.value = item
                }
            }

            override fun onUploadAdded(item: NewUploadRecord) {
                dataHolder.addRecord(item)
                items.refresh()
            }

            override fun onUploadCanceled(item: NewUploadRecord) {
                dataHolder.removeRecord(item)
                items.refresh()
            }

            // A removed upload moves from the in-progress section to the top of the completed
            // section.
            override fun onUploadRemoved(item: NewUploadRecord) {
                dataHolder.removeRecord(item)
                dataHolder.addCompleted(item)
                items.refresh()
            }

            override fun onUploadFailed(item: NewUploadRecord, exception: Exception) {
                if (dataHolder.updateRecord(item)) {
                    recordChange.value = item
                }
            }

        }
        loadingState.value = true
        refresh()
        // The listener is registered only after the initial load has been started; that load
        // finishes asynchronously and then replaces both lists wholesale.
        jumpPreviewPresenter = JumpPreviewPresenter(pageInterface, this)
        // The key must match the one passed to removeListener in onCleared, or the listener stays
        // registered after the view model is cleared.
        UploadHelper.instance.addListener("UploadViewModel", uploadListener)
    }

    override fun showFileItem(fileItem: FileItem?) {

    }

    override fun onCleared() {
        super.onCleared()
        UploadHelper.instance.removeListener("UploadViewModel")
    }

    fun refresh() {
        // Written on the IO thread and read in onNext on the main thread; it stays null when
        // queryAll returns null, and the completed section is then left as it was.
        var completed: List<NewUploadRecord>? = null
        Observable
                .create<Boolean> { e ->
                    val uploadedRecords: MutableList<NewUploadRecord>? = UploadRecordService.instance().queryAll()
                    if (null != uploadedRecords) {
                        val filtered = ArrayList<NewUploadRecord>()
                        (uploadedRecords.filterTo(filtered) { it.isSucceed })
                        // Newest first: addedTime values 5, 9 and 7 end up ordered 9, 7, 5, which
                        // matches addCompleted inserting at index 0.
                        filtered.sortWith(Comparator { o1, o2 -> o2.addedTime.compareTo(o1.addedTime) })
                        completed = filtered
                    }
                    // Only a single onNext is emitted and the stream never completes; the Boolean
                    // carries no information.
                    e.onNext(true)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<Boolean>() {
                    override fun onNext(t: Boolean) {
                        loadQueue(t)
                    }

                    private fun loadQueue(t: Boolean) {
                        val uploadingRecords = UploadHelper.instance.records
                        uploadingRecords.sortWith(UploadFileSort())
                        // The completed list is replaced before the in-progress list; each call
                        // rebuilds, and the second rebuild produces the final list.
                        completed?.let { dataHolder.replaceCompleted(it) }
                        dataHolder.replaceRecords(uploadingRecords)
                        // items receives the same displayItems instance that later rebuilds
                        // mutate, so the listener only needs items.refresh() to re-notify
                        // observers.
                        items.value = dataHolder.displayItems
                        loadingState.value = false
                    }
                })
    }

    /**
     * Holds the in-progress records and the completed records, plus the merged list shown on
     * screen. Every mutator except updateRecord rebuilds that merged list.
     */
    class DataHolder constructor(context: Context) {

        private val records: MutableList<NewUploadRecord> = ArrayList()
        /**
         * A 10 dp spacer with transparent colours, placed between the two sections.
         */
        private val divider: DividerElement = DividerElement(Utils.dpToPx(context, 10f), ContextCompat.getColor(context, R.color.transparent), ContextCompat.getColor(context, R.color.transparent), false)
        private val completedTitle: TitleElement = TitleElement(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.color_2), context.getString(R.string.has_completed), true, SystemHelper.dpToPx(context, 15f))
        private val completedRecords: MutableList<NewUploadRecord> = ArrayList()
        val displayItems = ArrayList<Serializable>()

        fun replaceRecords(uploadingRecords: List<NewUploadRecord>) {
            records.clear()
            records.addAll(uploadingRecords)
            rebuildDisplayList()
        }

        fun addRecord(item: NewUploadRecord) {
            // Duplicates are detected with equals, so adding a record that is already present
            // changes nothing.
            if (records.contains(item)) {
                return
            }
            records.add(item)
            rebuildDisplayList()
        }

        fun updateRecord(item: NewUploadRecord): Boolean {
            // The search covers the whole display list, so it can match in either section; the new
            // object replaces the old one only in displayItems, not in records or
            // completedRecords.
            val indexInDisplay = displayItems.indexOf(item)
            return if (indexInDisplay >= 0) {
                displayItems[indexInDisplay] = item
                true
            } else {
                false
            }
        }

        fun removeRecord(item: NewUploadRecord): Boolean {
            val del = records.remove(item)
            // The list is rebuilt even when nothing was removed.
            rebuildDisplayList()
            return del
        }

        fun replaceCompleted(filtered: List<NewUploadRecord>) {
            completedRecords.clear()
            completedRecords.addAll(filtered)
            rebuildDisplayList()
        }

        fun addCompleted(item: NewUploadRecord) {
            completedRecords.add(0, item)
            rebuildDisplayList()
        }

        fun removeCompleted(item: NewUploadRecord): Boolean {
            val del = completedRecords.remove(item)
            rebuildDisplayList()
            return del
        }

        // Uploading records first, then a divider and the completed section with its title.
        private fun rebuildDisplayList() {
            // With 2 uploading and 0 completed the list is [r1, r2, divider]; with 0 uploading and
            // 3 completed it is [divider, title, c1, c2, c3]; with both empty it is empty.
            displayItems.clear()
            displayItems.addAll(records)
            if (records.isNotEmpty() || completedRecords.isNotEmpty())
                displayItems.add(divider)
            if (completedRecords.isNotEmpty()) {
                displayItems.add(completedTitle)
            }
            displayItems.addAll(completedRecords)
        }
    }

    fun jumpToPreview(item: NewUploadRecord) {
        // The preview is opened from the uploaded file's id and its version key.
        jumpPreviewPresenter.openVersionByKey(item.fileItem.id, item.fileItem.file_version_key)
    }

    /**
     * Only the completed section is affected; a record still in progress is not removed by this
     * call.
     */
    fun removeRecord(item: NewUploadRecord) {
        dataHolder.removeCompleted(item)
        items.refresh()
    }

    companion object

}
