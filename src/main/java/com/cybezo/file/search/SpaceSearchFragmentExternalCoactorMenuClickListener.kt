/*
 * Passes a swipe-menu action on an external-collaborator search result, together with its menu
 * key, to the search fragment's bookmark presenter.
 */
package com.cybezo.file.search

import android.view.View
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.model.DataTypes

internal class SpaceSearchFragmentExternalCoactorMenuClickListener(private val fragment: SpaceSearchFragment) : OnSwipeMenuClickListener<DataTypes.ExternalCoactor> {
    override fun onSwipeMenuClick(view: View?, menuKey: String, item: DataTypes.ExternalCoactor, position: Int) {
        if (fragment.bookMarkPresenter.handleMenuAction(item, menuKey)) {
            return
        }
    }
}
