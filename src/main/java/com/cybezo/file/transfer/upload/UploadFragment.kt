/*
 * Shows upload records in a list fed by UploadViewModel. createView builds the delegation adapter
 * and subscribes to three view-model streams: loading state, the full item list and single-record
 * changes. Each stream is observed on the Android main thread. Tapping a succeeded record opens a
 * preview through the view model, swiping deletes it, and pull-to-refresh asks the view model to
 * reload.
 */
package com.cybezo.file.transfer.upload

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.cybezo.base.common.Blankpage
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.framework.EmptyableListDelegationAdapter
import com.cybezo.base.lifecycle.RxLive
import com.cybezo.base.list.DividerElementDelegate
import com.cybezo.base.list.TitleElementDelegate
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.file.R
import com.cybezo.file.transfer.delegate.SucceedUploadRecordDelegate
import com.cybezo.file.transfer.delegate.UploadRecordDelegate
import com.cybezo.model.coredata.UploadRecordService
import com.cybezo.model.transfer.NewUploadRecord
import com.cybezo.widget.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer
import io.reactivex.android.schedulers.AndroidSchedulers
import rxdata.RxData
import java.io.Serializable

class UploadFragment : BaseFragment() {

    /**
     * Obtained from ViewModelProviders scoped to this fragment, so the same instance survives
     * configuration changes while the fragment lives.
     */
    lateinit var viewModel: UploadViewModel
    private lateinit var pageContainer: PageContainer
    private lateinit var refreshLayout: CustomRefreshLayout
    /**
     * Receives the whole list from the items stream and single-row updates from the recordChange
     * stream.
     */
    private val adapter = EmptyableListDelegationAdapter<Serializable>()

    override fun getPageTag(): String = UploadFragment::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(UploadViewModel::class.java)
    }

    override fun createView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_filelist, null)
        view.setBackgroundResource(R.color.page_background_default)
        pageContainer = view.findViewById(R.id.pageContentContainer)
        refreshLayout = view.findViewById(R.id.refresh_layout)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(ListDividerItemDecoration(context))

        val succeedDelegate = SucceedUploadRecordDelegate(context!!)
        succeedDelegate.setOnItemClickListener(ItemClickListener { _, record, _ -> viewModel.jumpToPreview(record) })
        // The tapped menu entry is ignored. The record is deleted from the stored records by its
        // index first, then removed from the view model that supplies the list.
        succeedDelegate.setSwipeListener(OnSwipeMenuClickListener { _, _, record, _ ->
            UploadRecordService.instance().delete(record.index)
            viewModel.removeRecord(record)
        })
        // context!! throws if the fragment is detached when the view is created.
        adapter.addDelegate(UploadRecordDelegate(context!!))
        adapter.addDelegate(succeedDelegate)
        adapter.addDelegate(TitleElementDelegate(context))
        adapter.addDelegate(DividerElementDelegate(context))
        recyclerView.adapter = adapter
        pageContainer.bindAdapter(adapter)
        pageContainer.setEmptyPage(Blankpage.createIconBlankPage(activity, R.drawable.vector_blank_no_file, getString(R.string.there_is_no_upload_record)))
        // The spinner is stopped right after asking for a refresh, not when the new items arrive.
        refreshLayout.setOnRefreshListener {
            viewModel.refresh()
            refreshLayout.stopRefreshing()
        }

        // Loading shows only when the wrapped value is exactly true. Null or false both hide it.
        viewModel.loadingState.observeWithOwner(this)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLive.of(this))
                .subscribe { wrap -> pageContainer.setIsLoading(wrap.value == true) }
        // A null value is skipped and the current items stay. A non-null list replaces all items.
        viewModel.items.observeWithOwner(this)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLive.of(this))
                .subscribe { wrap: RxData.DataWrap<MutableList<Serializable>> -> wrap.value?.let { adapter.setItems(it) } }
        // A changed record updates its own row in place rather than resetting the whole list.
        viewModel.recordChange.observeWithOwner(this)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLive.of(this))
                .subscribe { wrap: RxData.DataWrap<NewUploadRecord> -> wrap.value?.let { adapter.updateItem(it) } }
        return view
    }
}
