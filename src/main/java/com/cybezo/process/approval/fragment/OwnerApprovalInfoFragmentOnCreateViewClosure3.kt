package com.cybezo.process.approval.fragment

import com.cybezo.widget.mixedlist.MixedRefreshStateListener

class OwnerApprovalInfoFragmentOnCreateViewClosure3 internal constructor(private val ownerFragment: OwnerApprovalInfoFragment) : MixedRefreshStateListener {
    override fun a(flag: Boolean) {
        ownerFragment.hideLoading()
        ownerFragment.refreshLayout.e()
        ownerFragment.refreshBottom()
    }

    override fun b(flag: Boolean) {
        ownerFragment.refreshLayout.f()
    }

    override fun c(flag: Boolean) {
        ownerFragment.refreshLayout.setLoadEnable(flag)
    }
}
