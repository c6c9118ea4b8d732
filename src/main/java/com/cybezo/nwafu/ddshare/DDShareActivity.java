package com.cybezo.nwafu.ddshare;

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
        handleIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        ShareDingDing share = getShareHandler();
        if (share != null) {
            share.onReq(baseReq);
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        ShareDingDing share = getShareHandler();
        if (share != null) {
            share.onResp(baseResp);
        }
        finish();
    }

    private void handleIntent() {
        ShareDingDing share = getShareHandler();
        if (share == null || !share.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    private ShareDingDing getShareHandler() {
        try {
            ShareDingDing share = (ShareDingDing) ShareManager.getInstance().getRequest();
            return share;
        } catch (Exception e) {
            return null;
        }
    }
}
