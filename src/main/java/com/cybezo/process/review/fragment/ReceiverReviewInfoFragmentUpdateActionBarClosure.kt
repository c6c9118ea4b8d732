/*
 * Sends the receiver screen's back-arrow click to the fragment's own back-press handling.
 */
package com.cybezo.process.review.fragment

import android.view.View

internal class ReceiverReviewInfoFragmentUpdateActionBarClosure(private val outerFragment: ReceiverReviewInfoFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        outerFragment.consumeBackPress()
    }
}
