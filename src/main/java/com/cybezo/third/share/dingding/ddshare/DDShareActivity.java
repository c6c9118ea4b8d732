package com.cybezo.third.share.dingding.ddshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.dingding.ShareDingDing;

public class DDShareActivity extends Activity implements IDDAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        dispatchIntent();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        ShareDingDing request = getShareRequest();
        if (request != null) {
            request.onReq(baseReq);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        ShareDingDing request = getShareRequest();
        if (request != null) {
            request.onResp(baseResp);
        }
        finish();
    }

    private void dispatchIntent() {
        ShareDingDing request = getShareRequest();
        if (request == null || !request.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    private ShareDingDing getShareRequest() {
        try {
            return (ShareDingDing) ShareManager.getInstance().getRequest();
        } catch (Exception e) {
            return null;
        }
    }
}
