package com.cybezo.process.review.fragment

import android.content.Context
import android.os.Bundle
import com.cybezo.base.framework.BaseMixedListDataFragment
import com.cybezo.base.list.DividerElement
import com.cybezo.base.list.DividerElementDelegate
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.view.IReviewInfoView

class ReviewDividerFragment : BaseMixedListDataFragment(), IReviewInfoView {
    private var dividerLineHidden: Boolean = false
    private var alwaysShow: Boolean = false
    private var element: DividerElement? = null
    private lateinit var infoPresenter: ReviewInfoPresenter
    private var valid: Boolean = true

    override fun showFeeds(feeds: List<ReviewFeed>, start: Int, count: Int) {
        super<IReviewInfoView>.showFeeds(feeds, start, count)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        infoPresenter = (parentFragment as IGetPresenter).getReviewInfoPresenter()
        infoPresenter.registerReviewInfoView(pageTag, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            dividerLineHidden = it.getBoolean("isDividerLineHide", false)
            element = it.getSerializable("element") as DividerElement
            valid = it.getBoolean("isValid", true)
            alwaysShow = it.getBoolean("isAlwaysShow", false)
        }

    }

    override fun showProcess(reviewProcess: ReviewProcess) {
        super<IReviewInfoView>.showProcess(reviewProcess)
        valid = reviewProcess.is_valid
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        adapterDelegates.add(DividerElementDelegate(context))
    }

    override fun getVisibleCount(): Int = if (alwaysShow || valid) 1 else 0

    override fun getItem(i: Int): Any? = element ?: DividerElement(!dividerLineHidden)

    companion object {

        fun createArguments(isDividerLineHide: Boolean, element: DividerElement, IsValid: Boolean, isAlwaysShow: Boolean = false): Bundle {
            val bundle = Bundle()
            bundle.putBoolean("isDividerLineHide", isDividerLineHide)
            bundle.putSerializable("element", element)
            bundle.putBoolean("isValid", IsValid)
            bundle.putBoolean("isAlwaysShow", isAlwaysShow)
            return bundle
        }
    }

}
