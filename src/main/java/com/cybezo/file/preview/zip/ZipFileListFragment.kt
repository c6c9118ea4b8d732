package com.cybezo.file.preview.zip

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.fragmentstack.BaseStackFragment
import com.cybezo.base.fragmentstack.FragmentIntent
import com.cybezo.file.R
import com.cybezo.model.zip.ZipInnerItem
import com.cybezo.model.zip.ZipPreviewParams

@Route(path = "/file/fragment/ZipFileListFragment")
class ZipFileListFragment : BaseStackFragment() {

    private lateinit var dirItem: ZipInnerItem
    private var viewModel: ZipFileViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        dirItem = arguments?.getSerializable("dirItem") as ZipInnerItem
        val params = arguments?.getSerializable("zipPreviewParams") as ZipPreviewParams
        viewModel = ViewModelProviders.of(activity!!).get(ZipFileViewModel::class.java)
        viewModel?.file = params.item
        viewModel?.fileVersion = params.fileVersion
        viewModel?.reviewId = params.reviewId
        super.onCreate(savedInstanceState)
    }

    override fun onLoadData(loadFirst: Boolean, bundle: Bundle?) {
        super.onLoadData(loadFirst, bundle)
        if (loadFirst && bundle == null) {
            stackManager.openFragment(FragmentIntent("/file/fragment/ZipFileChildrenFragment")
                    .bundle(ZipFileChildrenFragment.createArguments(dirItem)))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isActionBarMode() = true

    override fun createActionLayoutManager(group: ViewGroup): ActionLayoutManager {
        return ActionLayoutManager(activity!!, group, ActionLayoutManager.Config.builder()
                .bgColorRes(R.color.preview_actionbar_bg).iconColorRes(R.color.white)
                .textColorRes(R.color.white).build())
    }

    override fun getPageTag() = javaClass.simpleName

    companion object {
        fun newInstance(zipPreviewParams: ZipPreviewParams, item: ZipInnerItem?): Fragment {

            val bundle = Bundle()
            bundle.putSerializable("dirItem", item)
            bundle.putSerializable("zipPreviewParams", zipPreviewParams)
            val fragment = ZipFileListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
