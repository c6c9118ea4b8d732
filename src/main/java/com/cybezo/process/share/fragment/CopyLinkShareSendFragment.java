/*
 * Variant of ThirdPartyShareSendFragment that, once the share is updated, passes the new process
 * to the presenter under the copy_url channel string, then returns the result and finishes.
 */
package com.cybezo.process.share.fragment;

import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.msg.R;

public class CopyLinkShareSendFragment extends ThirdPartyShareSendFragment {

    @Override
    public String getPageTag() {
        return CopyLinkShareSendFragment.class.getSimpleName();
    }

    @Override
    public void onShareUpdated(ShareProcess process) {
        this.process = process;
        presenter.shareToChannel(getString(R.string.copy_url), process, null);
        returnProcessResult();
        if (AppStateManager.isActivityAlive(getActivity())) {
            getActivity().finish();
        }
    }
}
