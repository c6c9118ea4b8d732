package com.cybezo.third.share.dingding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareRequest;
import com.cybezo.third.share.ShareType;

public class ShareDingDing extends ShareRequest implements IDDAPIEventHandler {
    private IDDShareApi api;

    public ShareDingDing(Context context, Params params) {
        super(context, params);
        api = DDShareApiFactory.createDDShareApi(context, ShareManager.getInstance().getDingdingAppId(), true);
    }

    @Override
    public void setCallback(ShareManager.Callback callback) {
        super.setCallback(callback);
        if (!api.isDDAppInstalled()) {
            // app not installed
            callback.onError(1);
            return;
        }
        if (!api.isDDSupportAPI()) {
            // sharing not supported
            callback.onError(3);
            return;
        }
        sendWebpage((Params) params);
    }

    public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
        try {
            return api.handleIntent(intent, handler);
        } catch (Exception e) {
            return false;
        }
    }

    private void sendWebpage(Params params) {
        DDWebpageMessage webpageObject = new DDWebpageMessage();
        webpageObject.mUrl = params.url;

        DDMediaMessage msg = new DDMediaMessage();
        msg.mMediaObject = webpageObject;
        msg.mTitle = params.title;
        msg.mContent = params.description;
        msg.setThumbImage(params.thumbnail);

        SendMessageToDD.Req sdkReq = new SendMessageToDD.Req();
        sdkReq.mMediaMessage = msg;
        api.sendReq(sdkReq);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.mErrCode) {
            case 0: {
                callback.onSuccess();
                break;
            }
            case -4: {
                callback.onError(2);
                break;
            }
            case -5: {
                callback.onError(3);
                break;
            }
            case -2: {
                callback.onCancel();
                break;
            }
            default: {
                callback.onError(4);
                break;
            }
        }
    }

    public static class Params extends ShareRequest.Params {
        public String url;
        public String title;
        public String description;
        public Bitmap thumbnail;

        private Params(ShareType type) {
            super(type);
        }

        public static Params create() {
            return new Params(ShareType.dingding);
        }

        public Params setUrl(String url) {
            this.url = url;
            return this;
        }

        public Params setTitle(String title) {
            this.title = title;
            return this;
        }

        public Params setDescription(String description) {
            this.description = description;
            return this;
        }

        public Params setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Params build() {
            return this;
        }
    }
}
