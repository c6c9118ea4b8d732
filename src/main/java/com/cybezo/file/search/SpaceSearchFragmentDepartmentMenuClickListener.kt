/*
 * Forwards a swipe-menu action on a department search result, with its menu key, to the search
 * fragment's bookmark presenter.
 */
package com.cybezo.file.search

import android.view.View
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener
import com.cybezo.model.department.Department

internal class SpaceSearchFragmentDepartmentMenuClickListener(private val fragment: SpaceSearchFragment) : OnSwipeMenuClickListener<Department> {
    override fun onSwipeMenuClick(view: View?, menuKey: String, department: Department, position: Int) {
        if (fragment.bookMarkPresenter.handleMenuAction(department, menuKey)) {
            return
        }
    }
}
