package com.cybezo.process.approval.fragment

import com.cybezo.widget.mixedlist.MixedRefreshStateListener

class ReceiverApprovalFragmentOnCreateViewClosure6 internal constructor(private val fragment: ReceiverApprovalFragment) : MixedRefreshStateListener {
    override fun onRefreshFinished(basePageAutoFootEnabled: Boolean) {
        fragment.hideLoadingOf()
        fragment.refreshLayout.setRefreshing(false)
    }

    override fun onLoadMoreFinished(basePageHasNextPage: Boolean) {
        fragment.refreshLayout.finishLoadMore()
    }

    override fun onLoadMoreEnableChanged(basePageLoadMoreEnabled: Boolean) {
        fragment.refreshLayout.setLoadEnable(basePageLoadMoreEnabled)
    }
}
