/*
 * Shares a WeChat mini program card to a chat, following the same flow as the web page share.
 * setCallback keeps the callback, checks that WeChat is installed and that its reported support
 * level reaches a higher threshold, then builds a WXMiniProgramObject from the Params and sends
 * it. The card opens the mini program's authorize page with the link code appended, so
 * Params.build() refuses to return without a link code.
 */
package com.cybezo.third.share.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareRequest;
import com.cybezo.third.share.ShareType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class ShareWxApplet extends ShareAbsWxRequest implements IWXAPIEventHandler {

    
    public ShareWxApplet(Context context, ShareRequest.Params params) {
        super(context, params);
    }
    
    /**
     * Sharing starts here, so the Params must be complete before the callback is set. Error 1
     * means WeChat is not installed and error 3 means its support level is too low; no request is
     * sent in either case.
     */
    @Override
    public void setCallback(ShareManager.Callback callback) {
        super.setCallback(callback);
        if (!api.isWXAppInstalled()) {
            callback.onError(1);
        } else if (api.getWXAppSupportAPI() < 620757000) {
            callback.onError(3);
        } else {
            Params params = (Params) this.params;
            shareMiniProgram(params);
        }
    }

    public static class Params extends ShareRequest.Params {
        public String url;
        public String title;
        public String description;
        public Bitmap thumbnail;

        /**
         * Defaults to the release build of the mini program; setMiniProgramType can select another
         * SDK type constant.
         */
        public int miniProgramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        public String linkCode;
        public String path = "/pages/authorize";
        public boolean withShareTicket = false;

        private Params(ShareType shareType) {
            super(shareType);
        }

        public static Params create() {
            return new Params(ShareType.wxapplet);
        }

        public Params setUrl(String url) {
            this.url = url;
            return this;
        }

        public Params setTitle(String title) {
            this.title = title;
            return this;
        }

        public Params setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        public Params setMiniProgramType(int miniProgramType) {
            this.miniProgramType = miniProgramType;
            return this;
        }

        public Params setLinkCode(String linkCode) {
            this.linkCode = linkCode;
            return this;
        }

        public Params build() {
            // Throws IllegalArgumentException when linkCode is null or empty, because the page
            // path opened by the card is built from it.
            if(TextUtils.isEmpty(linkCode)){
                throw new IllegalArgumentException("must set linkcode!!");
            }
            return this;
        }
        
    }
    
    private void shareMiniProgram(final Params params) {

        WXMiniProgramObject webpage = new WXMiniProgramObject();
        // The fallback web page URL is set only when one was given; otherwise the SDK object's
        // default is kept.
        if(!TextUtils.isEmpty(params.url)){
            webpage.webpageUrl = params.url;
        }
        webpage.miniprogramType = params.miniProgramType;

        webpage.userName = "YOUR_MINI_PROGRAM_USER_NAME";// 小程序的原始id
        // With linkCode "ab12", the page opened is "/pages/authorize?linkcode=ab12".
        webpage.path = "/pages/authorize?linkcode=" + params.linkCode;  // 填小程序里的指定页面

        webpage.withShareTicket = params.withShareTicket;

        WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = params.title; //小程序消息title
        // The description is copied only when it is non-empty, so the message default stays
        // otherwise.
        if(!TextUtils.isEmpty(params.description)){
            msg.description = params.description; //小程序消息desc
        }
        msg.setThumbImage(params.thumbnail);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "miniProgram" plus the millisecond time, for example
        // "miniProgram1000".
        req.transaction = suffixWithTimestamp("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);//分享小程序到聊天界面
        // As in the web page share, the caller's thumbnail is recycled once the request has been
        // sent.
        if (params.thumbnail != null) {
            params.thumbnail.recycle();
        }
    }

    private static String suffixWithTimestamp(String prefix) {
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }
}
