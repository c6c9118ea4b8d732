/*
 * Listens for action-bar icon clicks on the bookmark list. Only the scan action reacts: it starts
 * the fragment's scan presenter and then logs a shortcut analytics event. Every other icon click
 * is ignored.
 */
package com.cybezo.file.bookmark

import android.view.View

import com.cybezo.base.actionbar.actions.Action
import com.cybezo.base.actionbar.actions.ActionIconBeen
import com.cybezo.base.actionbar.listener.OnActionIconClickListener
import com.cybezo.base.analysis.AnalysisManager
import com.cybezo.base.analysis.EventType

class BookmarkListFragmentUpdateActionBarClosure(val fragment: BookmarkListFragment) : OnActionIconClickListener {
    override fun onActionIconClick(view: View?, been: ActionIconBeen) {
        if (been.action == Action.scan) {
            fragment.scanEventPresenter.startScan()
            AnalysisManager.logEvent(fragment.context, EventType.Shortcut_qr_code_scan)
        }
    }
}
