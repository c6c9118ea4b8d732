/*
 * Receives WeChat's callbacks for the app. On creation and on each new intent, it hands the intent
 * to the current ShareWechat request held by ShareManager, which parses it and calls onReq or
 * onResp here. Those methods forward to the request and then close the activity. If there is no
 * such request, or the intent is not handled, the activity closes at once.
 */
package com.cybezo.third.share.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareRequest;
import com.cybezo.third.share.wechat.ShareWechat;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        dispatchIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so dispatchIntent parses this delivery
        // rather than the one that created the activity.
        setIntent(intent);
        dispatchIntent();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        ShareWechat wechatShare = getWechatShare();
        if (wechatShare != null) {
            wechatShare.onReq(baseReq);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        ShareWechat wechatShare = getWechatShare();
        if (wechatShare != null) {
            wechatShare.onResp(baseResp);
        }
        finish();
    }

    private void dispatchIntent() {
        boolean handled = false;
        ShareWechat wechatShare = getWechatShare();
        if (wechatShare != null) {
            handled = wechatShare.handleIntent(getIntent(), WXEntryActivity.this);
        }
        if (!handled) finish();
    }

    /**
     * Returns null unless the pending request is a ShareWechat, so a ShareWxApplet request is
     * never forwarded from here.
     */
    private ShareWechat getWechatShare() {
        ShareRequest request = ShareManager.getInstance().getRequest();
        return request instanceof ShareWechat ? (ShareWechat) request : null;
    }

}
