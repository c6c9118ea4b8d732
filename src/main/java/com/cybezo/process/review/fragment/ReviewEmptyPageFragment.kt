/*
 * A list page that shows one "review is invalid" empty element when the review is invalid and
 * nothing otherwise. The validity flag comes from saved state or creation arguments, and later
 * from the presenter through showProcess. The presenter is taken from the parent fragment on
 * attach and this view is registered with it under pageTag until detach.
 */
package com.cybezo.process.review.fragment

import android.content.Context
import android.os.Bundle
import com.cybezo.base.framework.BaseMixedListDataFragment
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate
import com.cybezo.model.process.review.ReviewFeed
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.msg.R
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.view.IReviewInfoView

class ReviewEmptyPageFragment : BaseMixedListDataFragment(), IReviewInfoView {
    private var invalid: Boolean = false
    private lateinit var emptyElement: VerticalEmptyDelegate.Element
    private lateinit var infoPresenter: ReviewInfoPresenter

    /**
     * Both supertypes declare showFeeds, so the interface's implementation is chosen explicitly.
     */
    override fun showFeeds(feeds: List<ReviewFeed>, start: Int, count: Int) {
        super<IReviewInfoView>.showFeeds(feeds, start, count)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The parent fragment must implement IGetPresenter, or this cast throws
        // ClassCastException.
        infoPresenter = (parentFragment as IGetPresenter).getReviewInfoPresenter()
        infoPresenter.registerReviewInfoView(pageTag, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over arguments, so a restored page keeps the last value
        // pushed by showProcess.
        if (savedInstanceState != null) {
            invalid = !savedInstanceState.getBoolean("isValid")
        } else {
            // A missing key defaults to valid, so the page stays empty; arguments must be set, or
            // the non-null assertion throws.
            invalid = !arguments!!.getBoolean("isValid",true)
        }
        emptyElement = VerticalEmptyDelegate.Element("empty")
        emptyElement.setContent(getString(R.string.review_is_invalid))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored inverted so the key means the same as in createArguments.
        outState.putBoolean("isValid", !invalid)
    }

    override fun onDetach() {
        super.onDetach()
        infoPresenter.unregisterReviewInfoView(pageTag)
    }

    override fun showProcess(reviewProcess: ReviewProcess) {
        invalid = !reviewProcess.is_valid
    }

    override fun getVisibleCount(): Int {
        // Invalid gives a count of 1 and getItem returns emptyElement; valid gives 0 items.
        return if (invalid) 1 else 0
    }

    override fun getItem(i: Int): Any? {
        return if (invalid) emptyElement else null
    }

    override fun registerDelegates(adapterDelegates: MutableList<ListAdapterDelegate<*>>) {
        adapterDelegates.add(VerticalEmptyDelegate(context!!))
    }

    override fun getPageTag(): String {
        // All instances share this tag, so they register with the presenter under the same key.
        return ReviewEmptyPageFragment::class.java.simpleName
    }

    companion object {

        fun createArguments(IsValid: Boolean): Bundle {
            val b = Bundle()
            b.putBoolean("isValid", IsValid)
            return b
        }
    }
}
