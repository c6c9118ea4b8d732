/*
 * Sends the owner screen's back-arrow click to the fragment's back-press handling.
 */
package com.cybezo.process.review.fragment

import android.view.View

internal class OwnerReviewInfoFragmentUpdateActionBarClosure(private val outerFragment: OwnerReviewInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        outerFragment.consumeBackPress()
    }
}
