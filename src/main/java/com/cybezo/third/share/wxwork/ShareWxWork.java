package com.cybezo.third.share.wxwork;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;

import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareRequest;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.WWMediaLink;

public class ShareWxWork extends ShareRequest {

    private IWWAPI api;

    public ShareWxWork(Context context, Params params) {
        super(context, params);
        api = WWAPIFactory.createWWAPI(context);
        api.registerApp("YOUR_WWAUTH_SCHEMA");
    }

    public static class Params extends ShareRequest.Params {
        public String url;
        public String title;
        public String description;
        public Bitmap thumbnail;

        protected Params() {
            super(null);
        }
    }

    @Override
    public void setCallback(ShareManager.Callback callback) {
        super.setCallback(callback);
        if(api.isWWAppInstalled()) {
            Params params = (Params) this.params;
            shareMediaLink(params.url, params.title, params.description, params.thumbnail);
        }else {
            callback.onError(1);
        }
    }

    public void shareMediaLink(String webpageUrl, String pageTitle, String pageDesc, Bitmap thumb) {
        ApplicationInfo info = context.getApplicationContext().getApplicationInfo();
        CharSequence appName = context.getApplicationContext().getPackageManager().getApplicationLabel(info);

        WWMediaLink media = new WWMediaLink();

        //网页缩略图
        media.setThumbImage(thumb);

        //网页url、标题、描述
        media.webpageUrl = webpageUrl;
        media.title = pageTitle;
        media.description = pageDesc;

        //接入方包名、名字、appid、agentid
        media.appPkg = context.getPackageName();
        media.appName = appName.toString();
        media.appId = "YOUR_WXWORK_APP_ID";
        media.agentId = "YOUR_AGENT_ID";

        api.sendMessage(media);
    }
}
