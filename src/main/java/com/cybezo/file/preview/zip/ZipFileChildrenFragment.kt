package com.cybezo.file.preview.zip

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.common.Blankpage
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory
import com.cybezo.base.dialog.toast.MessageToast
import com.cybezo.base.fragmentstack.FragmentIntent
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.framework.EmptyableListDelegationAdapter
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.file.R
import com.cybezo.file.folderlist.ItemMenuCreator
import com.cybezo.model.zip.ZipInnerItem
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl
import com.cybezo.widget.view.CustomRefreshLayout
import com.cybezo.widget.view.PageContainer

import io.reactivex.functions.Consumer

@Route(path = "/file/fragment/ZipFileChildrenFragment")
open class ZipFileChildrenFragment : BaseFragment() {
    override fun getPageTag() = this.javaClass.simpleName

    companion object {
        fun createArguments(zipInnerItem: ZipInnerItem?) = Bundle().apply {
            zipInnerItem?.let {
                putSerializable("zip_inner_item", it)
            }
        }
    }

    var viewModel: ZipFileViewModel? = null
    var innerItem: ZipInnerItem? = null
    var refreshLayout: CustomRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    var pageContainer: PageContainer? = null
    private var cache: HashMap<*, *>? = null

    val adapter = EmptyableListDelegationAdapter<ZipInnerItem>()
    var pageNumber = 1
    lateinit var bottomArea: View
    lateinit var unzipButton: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(activity!!).get(ZipFileViewModel::class.java)
        arguments?.getSerializable("zip_inner_item")?.let {
            innerItem = it as ZipInnerItem
        }
    }

    override fun createView(inflater: LayoutInflater?, savedInstanceState: Bundle?): View? {
        val view = inflater?.inflate(R.layout.zip_item_list_layout, null)
        view?.setBackgroundResource(R.color.page_background_default)
        bindView(view!!)
        return view
    }

    override fun onLoadData(fromCache: Boolean, savedInstanceState: Bundle?) {
        super.onLoadData(fromCache, savedInstanceState)
        if (fromCache) {
            if (viewModel?.file != null) {
                pageNumber = 1
                pageContainer?.setIsLoading(true)
                viewModel?.loadFirstPage(innerItem)
            }
        }
    }

    override fun onActionBarReady(actionManager: ActionLayoutManager?) {
        super.onActionBarReady(actionManager)
        actionManager?.applyParams(ActionLayoutManager.Params.builder()
                .backIcon(R.drawable.ic_back)
                .title(if (innerItem == null) viewModel?.getFileName() else innerItem?.name)
                .build())
    }

    open fun openFolder(zipItem: ZipInnerItem) {
        openFragment(FragmentIntent("/file/fragment/ZipFileChildrenFragment").bundle(createArguments(zipItem)))
    }

    private fun bindView(view: View) {
        refreshLayout = view.findViewById(R.id.refresh_layout)
        recyclerView = view.findViewById(R.id.list)
        pageContainer = view.findViewById(R.id.page_content)
        bottomArea = view.findViewById(R.id.bottom_area)
        unzipButton = view.findViewById(R.id.unzip)

        pageContainer?.setEmptyPage(Blankpage.createIconBlankPage(activity, R.drawable.vector_blank_no_file_folder, getString(R.string.no_file)))
        pageContainer?.bindAdapter(adapter)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        recyclerView?.addItemDecoration(ListDividerItemDecoration(context))
        refreshLayout?.setOnRefreshListener {
            pageNumber = 1
            viewModel?.loadFirstPage(innerItem)
        }
        refreshLayout?.setOnLoadListener {
            viewModel?.loadPage(innerItem, ++pageNumber)
        }
        val delegate = ZipInnerItemDelegate(context!!)
        delegate.selectable = viewModel?.canLoadRemote == true
        adapter.addDelegate(delegate)
        delegate.clickListener = ItemClickListener { _, item, _ ->
            SlidingMenuFactory(context).createZipItemDialog(viewModel?.file, item, ItemMenuCreator.createUnzipItem(context, viewModel?.file, item)).run {
                setOnMenuItemClickListener { menu, _, _ ->
                    viewModel?.onUnzipClick(this@ZipFileChildrenFragment.activity!!, item, menu.text)
                }
                show((baseActivity as OptionDialogManagerImpl?), "zip_inner_more_item")
            }

        }
        delegate.setOnItemClickListener { view, item, _ ->
            if (item.is_dir) {
                openFolder(item)
            } else {
                MessageToast.showText(context, getString(R.string.not_support_now))
            }

        }

        viewModel?.observePageData(innerItem, this@ZipFileChildrenFragment)?.subscribe(Consumer { response ->
            pageContainer?.setIsLoading(false)
            if (!response.isEmpty) {
                val pagedItems = response.value
                if (pagedItems.response.page_number == 1) {
                    adapter.setItems(pagedItems.response.items)
                    refreshLayout?.stopRefreshing()
                } else {
                    val zipItems = ArrayList<ZipInnerItem>()
                    zipItems.addAll(adapter.items)
                    zipItems.addAll(pagedItems.response.items)
                    adapter.setItems(zipItems)
                    refreshLayout?.stopLoading()
                }
                pageNumber = pagedItems.response.page_number
                refreshLayout?.setLoadEnable(pagedItems.response.page_count > pagedItems.response.page_number)
            } else {
                pageNumber = 1
                adapter.setItems(null)
                refreshLayout?.stopLoading()
                refreshLayout?.stopRefreshing()
                refreshLayout?.setLoadEnable(false)
            }

        })
        if (innerItem != null && viewModel?.canLoadRemote == true) {
            bottomArea.visibility = View.VISIBLE
            unzipButton.setOnClickListener {
                viewModel?.onUnzipClick(activity!!, innerItem!!, getString(R.string.unzip))
            }
        } else {
            bottomArea.visibility = View.GONE
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }


    open fun clearCache() {
        cache?.clear()
    }

}
