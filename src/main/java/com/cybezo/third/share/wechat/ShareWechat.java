/*
 * Shares a web page link to a WeChat chat through the WeChat SDK. The constructor only stores the
 * Params, and the share itself starts inside setCallback. After the base class keeps the callback,
 * that method checks that WeChat is installed and recent enough, then builds a WXWebpageObject
 * message and sends it through api. WeChat's replies come back through handleIntent, which
 * WXEntryActivity calls with its intent.
 */
package com.cybezo.third.share.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareRequest;
import com.cybezo.third.share.ShareType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class ShareWechat extends ShareAbsWxRequest implements IWXAPIEventHandler {




    /**
     * Setting the callback is what starts the share, so each call sends another request. Error 1
     * means WeChat is not installed and error 3 means its reported support level is below the
     * threshold; no request is sent in either case.
     */
    @Override
    public void setCallback(ShareManager.Callback callback) {
        super.setCallback(callback);
        if (!api.isWXAppInstalled()) {
            callback.onError(1);
        } else if (api.getWXAppSupportAPI() < 553713665) {
            callback.onError(3);
        } else {
            // The cast needs the request to have been built with ShareWechat.Params; any other
            // Params type throws ClassCastException here.
            Params params = (Params) this.params;
            shareWebpage(params);
        }
    }


    @Override
    public boolean handleIntent(Intent data, IWXAPIEventHandler handler) {
        try {
            // Any exception from the SDK while parsing the intent counts as not handled, which
            // makes WXEntryActivity finish.
            return api.handleIntent(data, handler);
        } catch (Exception e) {
            return false;
        }
    }

    public ShareWechat(Context context, ShareRequest.Params params) {
        super(context, params);
    }

    /**
     * A fluent builder: create() fixes the share type to wechat, and build() returns the same
     * object without checking any field.
     */
    public static class Params extends ShareRequest.Params {
        public String url;
        public String title;
        public String description;
        public Bitmap thumbnail;

        private Params(ShareType shareType) {
            super(shareType);
        }

        public static Params create() {
            return new Params(ShareType.wechat);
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

    private void shareWebpage(final Params params) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = params.url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = params.title;
        msg.description = params.description;
        if (params.thumbnail != null) {
            msg.setThumbImage(params.thumbnail);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "img" plus the current millisecond time, for example "img1000" at
        // time 1000.
        req.transaction = suffixWithTimestamp("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        // The thumbnail is recycled right after sending, so the caller's Bitmap can't be used
        // again after a share.
        if (params.thumbnail != null) {
            params.thumbnail.recycle();
        }
    }

    private static String suffixWithTimestamp(String prefix) {
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }


}
