/*
 * Receives WeChat SDK callbacks and forwards them to the pending share request held by
 * ShareManager, but only when it is a WeChat-type request. It passes its intent and itself as the
 * event handler to that request, and finishes after each request or response.
 */
package com.cybezo.nwafu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareRequest;
import com.cybezo.third.share.wechat.ShareAbsWxRequest;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that getIntent() in handleIntent reads it rather than the one
        // that first launched the activity.
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        ShareAbsWxRequest shareAbsWxRequest = getShareRequest();
        if (shareAbsWxRequest != null) {
            shareAbsWxRequest.onReq(baseReq);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareAbsWxRequest shareAbsWxRequest = getShareRequest();
        if (shareAbsWxRequest != null) {
            shareAbsWxRequest.onResp(resp);
        }
        finish();
    }

    private void handleIntent() {
        ShareAbsWxRequest shareAbsWxRequest = getShareRequest();
        // Closes at once when there is no WeChat request or it reports the intent unhandled.
        // Otherwise the activity stays open until onReq or onResp finishes it.
        if (shareAbsWxRequest == null || !shareAbsWxRequest.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    private ShareAbsWxRequest getShareRequest() {
        ShareRequest request = ShareManager.getInstance().getRequest();
        // Returns null both when nothing is pending and when the pending request is of another
        // type. Callers treat either case as nothing to forward.
        return request instanceof ShareAbsWxRequest ? (ShareAbsWxRequest) request : null;
    }
}
