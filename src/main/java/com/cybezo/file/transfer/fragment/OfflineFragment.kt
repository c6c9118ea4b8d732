/*
 * Shows offline file records as a list, with succeeded records grouped under a "completed" title.
 * The fragment registers with OfflineHelper under its page tag in onCreate and removes that
 * registration in onDestroy. Add, finish and cancel events reload the whole list, while
 * progress-type events update a single row in place. Data is loaded by submitting
 * OfflineFragmentUpdatePageDataClosure to the task executer. OfflineRecordList then supplies the
 * rows, titles and dividers that the delegation adapter renders.
 */
package com.cybezo.file.transfer.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.cybezo.base.common.Blankpage
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.base.framework.BaseActivity
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.framework.EmptyableListDelegationAdapter
import com.cybezo.base.list.DividerElement
import com.cybezo.base.list.DividerElementDelegate
import com.cybezo.base.list.TitleElement
import com.cybezo.base.list.TitleElementDelegate
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.difflist.display.GroupDisplayList
import com.cybezo.difflist.display.GroupNode
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.R
import com.cybezo.file.folderlist.folderpage.mvp.IJumpPreviewView
import com.cybezo.file.folderlist.folderpage.mvp.JumpPreviewPresenter
import com.cybezo.file.transfer.delegate.OfflineRecordDelegate
import com.cybezo.file.transfer.delegate.SucceedOfflineRecordDelegate
import com.cybezo.io.offline.OfflineHelper
import com.cybezo.io.offline.SimpleOfflineListener
import com.cybezo.model.coredata.NewOfflineRecordService
import com.cybezo.model.item.FileItem
import com.cybezo.model.transfer.NewOfflineRecord
import com.cybezo.model.transfer.OfflineState
import com.cybezo.widget.Utils
import com.cybezo.widget.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer
import lanronia.execute.TaskBuilder
import lanronia.execute.process.ProcessParam
import java.io.Serializable

class OfflineFragment : BaseFragment(), IJumpPreviewView {

    /**
     * Created in onCreate with this fragment as both arguments. OfflineFragmentRecordClickListener
     * uses it to open a file version.
     */
    lateinit var presenter: JumpPreviewPresenter
    /**
     * The display list that listAdapter reads from. deleteRecord removes records from it directly.
     */
    lateinit var adapter: OfflineRecordList
    val listAdapter = EmptyableListDelegationAdapter<Serializable>()
    val sort = OfflineFragmentSortClosure()
    lateinit var loadingState: PageContainer
    private lateinit var refreshLayout: CustomRefreshLayout

    /**
     * Exposes the hosting BaseActivity so that OfflineFragmentRecordClickListener can show toasts.
     */
    val toaster: BaseActivity
        get() = baseActivity

    override fun getPageTag(): String = OfflineFragment::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = JumpPreviewPresenter(this, this)
        // context!! throws if the fragment is not attached, so this must run after attachment.
        adapter = OfflineRecordList(context!!)
        listAdapter.setDisplayList(adapter)
        // The listener is keyed by pageTag (the simple class name), and onDestroy removes it with
        // the same key. Both reload and update post to the UI thread before touching the list.
        OfflineHelper.INSTANCE.addListener(pageTag, object : SimpleOfflineListener() {
            // These three events rebuild the whole list through refresh.
            override fun onAdded(record: NewOfflineRecord) = reload()
            override fun onFinished(record: NewOfflineRecord) = reload()
            override fun onCanceled(record: NewOfflineRecord) = reload()
            // The remaining events only redraw the one record's row. The failure exception is
            // received but not used.
            override fun onFailed(record: NewOfflineRecord, ex: Exception) = update(record)
            override fun onUpdated(record: NewOfflineRecord) = update(record)
            override fun onStarted(record: NewOfflineRecord) = update(record)
            override fun onSucceeded(record: NewOfflineRecord) = update(record)
            override fun onReady(record: NewOfflineRecord) = update(record)
            override fun onPaused(record: NewOfflineRecord) = update(record)
            override fun onWaitingForNet(record: NewOfflineRecord) = update(record)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this removal, the helper would keep the listener and keep calling reload and
        // update on a destroyed fragment.
        OfflineHelper.INSTANCE.removeListener(pageTag)
    }

    override fun createView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_filelist, null)
        view.setBackgroundResource(R.color.page_background_default)
        loadingState = view.findViewById(R.id.pageContentContainer)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The four delegates added below cover the element kinds OfflineRecordList can hold:
        // in-progress records, succeeded records, group titles and dividers.
        recyclerView.addItemDecoration(ListDividerItemDecoration(context))

        val succeedDelegate = SucceedOfflineRecordDelegate(context!!)
        succeedDelegate.setOnItemClickListener(OfflineFragmentRecordClickListener(this))
        // The tapped menu entry is ignored, so any swipe action on a succeeded record deletes it.
        succeedDelegate.setSwipeListener(OnSwipeMenuClickListener { _, _, record, _ -> deleteRecord(record) })
        listAdapter.addDelegate(OfflineRecordDelegate(context))
        listAdapter.addDelegate(succeedDelegate)
        listAdapter.addDelegate(TitleElementDelegate(context))
        listAdapter.addDelegate(DividerElementDelegate(context))
        recyclerView.adapter = listAdapter
        loadingState.bindAdapter(listAdapter)
        // Set here because loadingState only exists once the view is inflated.
        loadingState.setEmptyPage(Blankpage.createIconBlankPage(activity, R.drawable.vector_blank_no_file, getString(R.string.there_is_no_offline_file)))
        refreshLayout.setOnRefreshListener(OfflineFragmentRefreshListener(this))
        return view
    }

    /**
     * Only the first load shows the loading state, but every call triggers a data reload.
     */
    override fun onLoadData(firstLoad: Boolean, savedInstanceState: Bundle?) {
        super.onLoadData(firstLoad, savedInstanceState)
        if (firstLoad) {
            loadingState.setIsLoading(true)
        }
        refresh()
    }

    /**
     * The data load runs in the background closure. The pull-to-refresh spinner is stopped right
     * after submitting, not when the data arrives.
     */
    fun refresh() {
        TaskBuilder.getExecuter().submit(OfflineFragmentUpdatePageDataClosure(this).setParam(ProcessParam()))
        refreshLayout.stopRefreshing()
    }

    override fun showFileItem(fileItem: FileItem?) {
    }

    private fun reload() {
        runOnUiThread(Runnable { refresh() })
    }

    private fun update(record: NewOfflineRecord) {
        runOnUiThread(Runnable { listAdapter.updateItem(record) })
    }

    /**
     * Deletes the record from the stored records by its index, then removes it from the display
     * list and notifies the adapter. This keeps the in-memory list in step with the store without
     * a full reload.
     */
    private fun deleteRecord(record: NewOfflineRecord) {
        NewOfflineRecordService.instance().delete(record.index)
        adapter.remove(record)
        listAdapter.notifyDataChanged()
    }

    /**
     * A grouped display list. forGroup puts each succeeded record under the single completedGroup
     * and leaves all other items ungrouped. insertGroupHead adds a spacer before a group head that
     * is not at the top.
     */
    class OfflineRecordList(context: Context) : GroupDisplayList<Serializable>() {
        /**
         * A 10 dp transparent spacer with both colours transparent. It is inserted before a group
         * head that does not start the list.
         */
        private val divider = DividerElement(Utils.dpToPx(context, 10f), ContextCompat.getColor(context, R.color.transparent), ContextCompat.getColor(context, R.color.transparent), false)
        /**
         * Group head for succeeded records: a "completed" title in colour color_2 on white, 15 dp
         * in size.
         */
        private val completedGroup = GroupNode(TitleElement(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.color_2), context.getString(R.string.has_completed), true, SystemHelper.dpToPx(context, 15f)))

        /**
         * Reading filters out titles and dividers and returns only the records. Writing clears
         * everything, including titles and dividers, before adding the new records.
         */
        var records: List<NewOfflineRecord>
            get() = filterIsInstance<NewOfflineRecord>()
            set(value) {
                clear()
                addAll(value)
            }

        /**
         * Appends to the current contents without clearing them, unlike the records setter.
         */
        fun addRecords(finished: List<NewOfflineRecord>) {
            addAll(finished)
        }

        override fun forGroup(item: Serializable, position: Int): GroupNode? {
            return if (item is NewOfflineRecord && OfflineState.isSucceed(item.state)) completedGroup else null
        }

        /**
         * For example, with two pending records listed first, the completed head at position 2
         * gets a divider inserted before it. A head at position 0 gets none, so the list never
         * starts with a gap.
         */
        override fun insertGroupHead(groupNode: GroupNode, position: Int): Boolean {
            if (position > 0) {
                insertWithoutAsync(divider)
            }
            return super.insertGroupHead(groupNode, position)
        }
    }
}
