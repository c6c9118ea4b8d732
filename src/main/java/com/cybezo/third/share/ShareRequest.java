package com.cybezo.third.share;

import android.content.Context;
import android.content.Intent;

import com.cybezo.third.share.dingding.ShareDingDing;
import com.cybezo.third.share.qq.ShareQQ;
import com.cybezo.third.share.wechat.ShareWechat;
import com.cybezo.third.share.wechat.ShareWxApplet;
import com.cybezo.third.share.wxwork.ShareWxWork;

public abstract class ShareRequest {
    protected Context context;
    protected ShareManager.Callback callback;
    protected Params params;

    public ShareRequest(Context context, Params params) {
        this.context = context;
        this.params = params;
    }

    public void setCallback(ShareManager.Callback callback) {
        this.callback = callback;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static ShareRequest create(Context context, Params params) {
        switch (params.type) {
            case wechat:
                return new ShareWechat(context, params);
            case qq:
                return new ShareQQ(context, (ShareQQ.Params) params);
            case dingding:
                return new ShareDingDing(context, (ShareDingDing.Params) params);
            case wxwork:
                return new ShareWxWork(context, (ShareWxWork.Params) params);
            case wxapplet:
                return new ShareWxApplet(context, params);
        }
        return null;
    }

    public static abstract class Params {
        public ShareType type;

        public Params(ShareType type) {
            this.type = type;
        }
    }
}
